#!/bin/bash
# The README's start: the stand-in server from stubs/ on 127.0.0.1, then RensaVio on Robolectric
# pointed at it (RobolectricHost prints the main screen and writes target/main-screen.png).
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8090}
java stubs/RadioStub.java "$PORT" &
STUB=$!
trap 'kill $STUB' EXIT
mvn -B -q test -Dtest=RobolectricHost -Drensavio.api.url="http://127.0.0.1:$PORT/" \
  -Drensavio.stream.url="http://127.0.0.1:$PORT/stream"
