package com.melvedex.projectmove.mailer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvedex.projectmove.R;
import com.melvedex.projectmove.utils.AppLog;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain-text mail in the background over SMTP, to the host and port of the app's settings
 * (R.string.MAIL_HOST, R.string.MAIL_PORT), from the given account. The success or fail callback
 * runs on the UI thread.
 */
public class BackgroundMail {

    /** Connect and read timeout of the SMTP connection (ms). */
    private static final String TIMEOUT = "15000";

    /** Called on the UI thread when the mail was accepted by the server. */
    public interface OnSuccessCallback {
        void onSuccess();
    }

    /** Called on the UI thread when the mail could not be sent. */
    public interface OnFailCallback {
        void onFail();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Collects the account, recipient, subject and body of one mail; send() sends it.
     */
    public static class Builder {
        private final Context context;
        private String username;
        private String password;
        private String mailto;
        private String subject;
        private String body;
        private OnSuccessCallback onSuccessCallback;
        private OnFailCallback onFailCallback;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** The sender account: the From address and the SMTP user. */
        public Builder withUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder withPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder withMailto(String mailto) {
            this.mailto = mailto;
            return this;
        }

        public Builder withSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder withBody(String body) {
            this.body = body;
            return this;
        }

        public Builder withOnSuccessCallback(OnSuccessCallback onSuccessCallback) {
            this.onSuccessCallback = onSuccessCallback;
            return this;
        }

        public Builder withOnFailCallback(OnFailCallback onFailCallback) {
            this.onFailCallback = onFailCallback;
            return this;
        }

        /**
         * Sends on a background thread and reports the outcome on the UI thread.
         */
        public void send() {
            final String host = context.getString(R.string.MAIL_HOST);
            final String port = context.getString(R.string.MAIL_PORT);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean sent;
                    try {
                        sendMail(host, port);
                        sent = true;
                    } catch (Exception e) {
                        AppLog.v("MAIL", "Sending failed: " + e);
                        sent = false;
                    }
                    final boolean success = sent;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (success && onSuccessCallback != null)
                                onSuccessCallback.onSuccess();
                            else if (!success && onFailCallback != null)
                                onFailCallback.onFail();
                        }
                    });
                }
            }, "BackgroundMail").start();
        }

        /**
         * One SMTP delivery. The account logs in when the server offers authentication.
         */
        private void sendMail(String host, String port) throws Exception {
            Properties props = new Properties();
            props.put("mail.smtp.host", host);
            props.put("mail.smtp.port", port);
            props.put("mail.smtp.connectiontimeout", TIMEOUT);
            props.put("mail.smtp.timeout", TIMEOUT);
            Session session = Session.getInstance(props);

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(username));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailto));
            message.setSubject(subject, "UTF-8");
            message.setText(body, "UTF-8");
            message.setSentDate(new Date());
            Transport.send(message, username, password);
        }
    }
}
