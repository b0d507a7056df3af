#!/usr/bin/env bash
# Stands in for the backend's hosting: starts PostgreSQL (Debian's, own cluster in /var/tmp/projectmove-pg on
# 127.0.0.1:5433), the stub server (parse-server at /parse, routes, static files, Twitter API,
# HTTPS live-video service, SMTP relay) and loads content.json when the database has none.
# Idempotent: what already runs is left running.
set -euo pipefail
cd "$(dirname "$0")"
HERE=$(pwd)
DATA="$HERE/data"
# The cluster lives outside the checkout, where the postgres user can reach it whatever the
# checkout's own folder permissions are.
PGDIR=/var/tmp/projectmove-pg
PG_PORT=5433
PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
AS_PG=()
[ "$(id -u)" = 0 ] && AS_PG=(runuser -u postgres --)

mkdir -p "$DATA/mail" "$DATA/tls"

if [ ! -d node_modules ]; then
  npm ci --no-audit --no-fund
fi

# Self-signed certificate for the HTTPS live-video service, and a truststore for the JVM tests.
if [ ! -f "$DATA/tls/cert.pem" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=127.0.0.1" \
    -addext "subjectAltName=IP:127.0.0.1,DNS:localhost" \
    -keyout "$DATA/tls/key.pem" -out "$DATA/tls/cert.pem" 2>/dev/null
  rm -f "$DATA/truststore.p12"
fi
if [ ! -f "$DATA/truststore.p12" ]; then
  keytool -importcert -noprompt -alias projectmove-stub -file "$DATA/tls/cert.pem" \
    -keystore "$DATA/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

# PostgreSQL cluster of our own, TCP on 127.0.0.1 only.
if [ ! -f "$PGDIR/PG_VERSION" ]; then
  mkdir -p "$PGDIR"
  [ "$(id -u)" = 0 ] && chown postgres:postgres "$PGDIR"
  chmod 700 "$PGDIR"
  "${AS_PG[@]}" "$PGBIN/initdb" -D "$PGDIR" -U postgres --auth=trust -E UTF8 >/dev/null
  cat >> "$PGDIR/postgresql.conf" <<CONF
listen_addresses = '127.0.0.1'
port = $PG_PORT
unix_socket_directories = ''
CONF
fi
if ! "$PGBIN/pg_isready" -q -h 127.0.0.1 -p "$PG_PORT"; then
  "${AS_PG[@]}" "$PGBIN/pg_ctl" -D "$PGDIR" -l "$PGDIR/server.log" -w start >/dev/null
fi
if ! "$PGBIN/psql" -h 127.0.0.1 -p "$PG_PORT" -U postgres -lqt | cut -d'|' -f1 | grep -qw projectmove; then
  "$PGBIN/createdb" -h 127.0.0.1 -p "$PG_PORT" -U postgres projectmove
fi

health() { curl -sf -m 2 http://127.0.0.1:1337/parse/health >/dev/null 2>&1; }
if ! health; then
  setsid nohup node server.js >>"$DATA/server.log" 2>&1 < /dev/null &
  echo $! > "$DATA/server.pid"
  for _ in $(seq 1 60); do
    health && break
    if ! kill -0 "$(cat "$DATA/server.pid")" 2>/dev/null; then
      echo "stub server exited; see $DATA/server.log" >&2
      tail -20 "$DATA/server.log" >&2
      exit 1
    fi
    sleep 1
  done
  health || { echo "stub server did not answer in 60 s; see $DATA/server.log" >&2; exit 1; }
fi

node load.js --if-empty
echo "stub server up: http://127.0.0.1:1337/parse/  https://127.0.0.1:8443/invintus/  smtp://127.0.0.1:2525"
