#!/usr/bin/env bash
# The build and the tests: makes the test database aam_ci anew (scripts/db-setup.sh; PostgreSQL must
# be installed), picks a JDK of 21 or newer under /usr/lib/jvm and runs mvn -B verify.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/db-setup.sh aam_ci --fresh
export SPRING_DATASOURCE_URL=jdbc:postgresql://localhost:5432/aam_ci
for jdk in /usr/lib/jvm/temurin-2[1-9]-jdk-* /usr/lib/jvm/java-2[1-9]-openjdk-*; do
    if [ -x "$jdk/bin/javac" ]; then export JAVA_HOME="$jdk"; break; fi
done
export PATH="$JAVA_HOME/bin:$PATH"
java -version
mvn -B -q verify
