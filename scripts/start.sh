#!/usr/bin/env bash
# Starts PostgreSQL (role and database aam), then the admin server on port 8992.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/db-setup.sh
for jdk in /usr/lib/jvm/temurin-2[1-9]-jdk-* /usr/lib/jvm/java-2[1-9]-openjdk-*; do
    if [ -x "$jdk/bin/javac" ]; then export JAVA_HOME="$jdk"; break; fi
done
exec mvn -B -q spring-boot:run "$@"
