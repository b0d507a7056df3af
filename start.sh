#!/usr/bin/env bash
# Starts the backend stand-in with its content and opens the app's launcher activity in
# Robolectric, printing each screen it reaches (PNGs in target/screens). Optional arguments: the
# entry activity (MainActivity, or LoginActivity for the manager flow) and the seconds to run.
set -euo pipefail
cd "$(dirname "$0")"
stubs/server/start.sh
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dapp.entry="${1:-MainActivity}" -Dapp.seconds="${2:-20}"
