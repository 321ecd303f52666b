#!/usr/bin/env bash
# Starts PostgreSQL (role and database aam), the host stand-ins (stubs/src/main/java/standin) and the admin
# server on port 8992. Ctrl-C stops both.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/db-setup.sh
for jdk in /usr/lib/jvm/temurin-2[1-9]-jdk-* /usr/lib/jvm/java-2[1-9]-openjdk-*; do
    if [ -x "$jdk/bin/javac" ]; then export JAVA_HOME="$jdk"; break; fi
done
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
"$JAVA_HOME/bin/java" -cp "target/classes:$(cat target/classpath.txt)" standin.HostStandIns &
standins=$!
trap 'kill $standins 2>/dev/null' EXIT
mvn -B -q spring-boot:run "$@"
