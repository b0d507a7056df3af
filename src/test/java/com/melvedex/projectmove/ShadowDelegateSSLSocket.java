package com.melvedex.projectmove;

import info.guardianproject.netcipher.client.TlsOnlySocketFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The device's runtime lets NetCipher call the TLS socket's public setHostname (SNI) by
 * reflection although the socket's class is not public; the JVM refuses that, so the same call
 * is made here with the access check off. Set for every run in robolectric.properties.
 */
@Implements(value = TlsOnlySocketFactory.DelegateSSLSocket.class, isInAndroidSdk = false)
public class ShadowDelegateSSLSocket {
    @RealObject
    private TlsOnlySocketFactory.DelegateSSLSocket real;

    @Implementation
    protected TlsOnlySocketFactory.DelegateSSLSocket setHostname(String host) throws Exception {
        Field field = TlsOnlySocketFactory.DelegateSSLSocket.class.getDeclaredField("delegate");
        field.setAccessible(true);
        Object socket = field.get(real);
        Method method = socket.getClass().getMethod("setHostname", String.class);
        method.setAccessible(true);
        method.invoke(socket, host);
        return real;
    }
}
