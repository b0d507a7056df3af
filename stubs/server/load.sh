#!/usr/bin/env bash
# Stands in for the backend's content editor: wipes and reloads content.json through the running
# stub server (start.sh first). Pass --if-empty to load only into an empty database.
set -euo pipefail
cd "$(dirname "$0")"
exec node load.js "$@"
