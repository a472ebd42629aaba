#!/bin/sh
# Makes the content-host.example key store and the trust store for the stand-in server.
set -e
cd "$(dirname "$0")"
rm -f server.jks trust.jks server.crt
keytool -genkeypair -alias content-host -keyalg RSA -keysize 2048 -validity 36500 \
    -dname CN=content-host.example -ext SAN=dns:content-host.example \
    -keystore server.jks -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias content-host -keystore server.jks -storepass changeit -file server.crt
keytool -importcert -noprompt -alias content-host -file server.crt -keystore trust.jks -storepass changeit
rm -f server.crt
