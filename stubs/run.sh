#!/usr/bin/env bash
# Starts a stand-in program with the built mod (build first: see README).
#   stubs/run.sh client --gameDir DIR --username NAME [--server HOST:PORT]
#   stubs/run.sh server --gameDir DIR --port PORT
#   stubs/run.sh skins --skins DIR [--keystore FILE]   (the skin web services, on 127.0.0.1:443 and :80)
# The client reaches the skin web services through stubs/hosts and trusts their certificate,
# run/skins.p12 unless CMA_TRUST_STORE names another.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
java=java
for jdk in /usr/lib/jvm/temurin-25-jdk-*; do [[ -x $jdk/bin/java ]] && java=$jdk/bin/java; done
cp="$top/stubs/target/cma-stubs.jar:$top/mod/target/cma.jar:$top/stubs/target/lib/*"
agent="$top/stubs/target/cma-stubs.jar"
program=$1
shift
case $program in
  client) exec "$java" -Djava.awt.headless=true -Djdk.net.hosts.file="$top/stubs/hosts" \
    -Djavax.net.ssl.trustStore="${CMA_TRUST_STORE:-$top/run/skins.p12}" -Djavax.net.ssl.trustStorePassword=changeit \
    -javaagent:"$agent" -cp "$cp" net.minecraft.client.main.Main "$@" ;;
  server) exec "$java" -javaagent:"$agent"=server -cp "$cp" net.minecraft.server.Main "$@" ;;
  skins) exec "$java" -cp "$cp" standin.SkinServices --keystore "$top/run/skins.p12" "$@" ;;
  *) echo "usage: stubs/run.sh client|server|skins ARGS" >&2; exit 2 ;;
esac
