#!/usr/bin/env bash
# Stands in for shutting the backend's hosting down: stops the stub server started by start.sh
# (by its recorded pid) and the PostgreSQL cluster in /var/tmp/projectmove-pg.
set -uo pipefail
cd "$(dirname "$0")"
DATA="$(pwd)/data"
PGDIR=/var/tmp/projectmove-pg
PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)

if [ -f "$DATA/server.pid" ]; then
  pid=$(cat "$DATA/server.pid")
  if kill -0 "$pid" 2>/dev/null; then
    kill "$pid"
    for _ in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.5; done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
  fi
  rm -f "$DATA/server.pid"
fi

if [ -f "$PGDIR/postmaster.pid" ]; then
  if [ "$(id -u)" = 0 ]; then
    runuser -u postgres -- "$PGBIN/pg_ctl" -D "$PGDIR" -m fast -w stop >/dev/null
  else
    "$PGBIN/pg_ctl" -D "$PGDIR" -m fast -w stop >/dev/null
  fi
fi
echo "stub server stopped"
