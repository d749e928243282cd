#!/usr/bin/env bash
# Starts RiskYourSuper with the stand-ins in stubs/: the update server stand-in (HTTPS on
# 127.0.0.1:443, so run as root) and, when the working folder has no data file, sample data.
#   bash stubs/start.sh [working folder]
set -eu
stubs=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$stubs")
[ -f "$root/target/RiskYourSuper.jar" ] || (cd "$root" && mvn -B -q -DskipTests package)

# Key pair for www.vendor.example and a trust store holding its certificate, made once.
keys=$root/target/stub-keys
pass=changeit
if [ ! -f "$keys/trust.p12" ]; then
    mkdir -p "$keys"
    keytool -genkeypair -alias vendor -keyalg RSA -keysize 2048 -validity 365 \
        -dname CN=www.vendor.example -ext SAN=dns:www.vendor.example \
        -keystore "$keys/server.p12" -storetype PKCS12 -storepass $pass
    keytool -exportcert -alias vendor -keystore "$keys/server.p12" -storepass $pass -file "$keys/vendor.cer"
    keytool -importcert -noprompt -alias vendor -file "$keys/vendor.cer" \
        -keystore "$keys/trust.p12" -storetype PKCS12 -storepass $pass
fi

java "$stubs/updateserver/UpdateServer.java" "$stubs/updateserver/site" "$keys/server.p12" $pass &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 1 60); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    kill -0 $server 2>/dev/null || { echo "update server stand-in did not start"; exit 1; }
    sleep 0.5
done

work=${1:-$root/target/sample-work}
mkdir -p "$work"
[ -f "$work/ASX All Ordinaries Historical Data.csv" ] || java "$stubs/sampledata/sampledata/SampleData.java" "$work"
cd "$work"
java -Djdk.net.hosts.file="$stubs/hosts" \
     -Djavax.net.ssl.trustStore="$keys/trust.p12" -Djavax.net.ssl.trustStorePassword=$pass \
     -jar "$root/target/RiskYourSuper.jar"
