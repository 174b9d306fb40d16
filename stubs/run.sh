#!/usr/bin/env bash
# Starts a stand-in program with the built mod (build first: see README).
#   stubs/run.sh client --gameDir DIR --username NAME [--server HOST:PORT]
#   stubs/run.sh server --gameDir DIR --port PORT
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
java=java
for jdk in /usr/lib/jvm/temurin-25-jdk-*; do [[ -x $jdk/bin/java ]] && java=$jdk/bin/java; done
cp="$top/stubs/target/cma-stubs.jar:$top/mod/target/cma.jar:$top/stubs/target/lib/*"
agent="$top/stubs/target/cma-stubs.jar"
program=$1
shift
case $program in
  client) exec "$java" -Djava.awt.headless=true ${CMA_JAVA_OPTS:-} -javaagent:"$agent" -cp "$cp" net.minecraft.client.main.Main "$@" ;;
  server) exec "$java" -javaagent:"$agent"=server -cp "$cp" net.minecraft.server.Main "$@" ;;
  *) echo "usage: stubs/run.sh client|server ARGS" >&2; exit 2 ;;
esac
