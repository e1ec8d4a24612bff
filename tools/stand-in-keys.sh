#!/usr/bin/env bash
# Makes, at build time, the backend stand-in's key pair (for farmapp.example and service.example),
# a trust store holding its certificate, and a hosts file that points those names at this machine.
# Tests and the start command hand these to the JVM; no key is committed.
set -euo pipefail
dir="$1"; pass=farmbackend
mkdir -p "$dir"
printf '127.0.0.1 localhost farmapp.example service.example\n' > "$dir/hosts"
[ -f "$dir/trust.p12" ] && exit 0
rm -f "$dir/key.p12" "$dir/cert.pem"
keytool -genkeypair -alias farmbackend -keyalg RSA -keysize 2048 -validity 30 \
  -dname CN=farmapp.example -ext SAN=dns:farmapp.example,dns:service.example,dns:localhost \
  -keystore "$dir/key.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass" 2>/dev/null
keytool -exportcert -rfc -alias farmbackend -keystore "$dir/key.p12" -storepass "$pass" -file "$dir/cert.pem" 2>/dev/null
keytool -importcert -noprompt -alias farmbackend -file "$dir/cert.pem" \
  -keystore "$dir/trust.p12" -storetype PKCS12 -storepass "$pass" 2>/dev/null
