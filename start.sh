#!/usr/bin/env bash
# The start: builds the app, then runs MainActivity under Robolectric. Each standard-input line
# "service action [json args]" goes through Cordova's bridge, and every answer is printed.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath -Dmdep.includeScope=test </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/classpath)" \
    org.junit.runner.JUnitCore com.db.pbc.mybank.Start
