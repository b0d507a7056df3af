#!/usr/bin/env bash
# Starts the backend stand-in with a fresh load of its content, builds the app and runs its
# Robolectric tests against it, then stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")"
stubs/server/start.sh
trap stubs/server/stop.sh EXIT
stubs/server/load.sh
mvn -B test
