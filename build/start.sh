#!/bin/bash
# Starts the app as its host does: the API stand-in server (stubs/) as a process, then LoginActivity, the
# manifest's launcher, under Robolectric. The screen it shows is written to target/screens/*.png.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" velotrack.stubs.ApiServer &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B -q surefire:test -Dtest=StartApp -DfailIfNoTests=false -Dsurefire.failIfNoSpecifiedTests=false
ls -1 "$PWD"/target/screens/*.png
