#!/usr/bin/env bash
# Runs the example: example/run.sh BTB|BTC [factura.json] [dNroDF]
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -f target/veltavex-1.0.jar ] || [ ! -d target/dependency ]; then
  mvn -B -q -DskipTests package dependency:copy-dependencies -DincludeScope=runtime
fi
if [ ! -f example/firma.p12 ]; then
  keytool -genkeypair -alias firma -keyalg RSA -keysize 2048 -storetype PKCS12 -keystore example/firma.p12 \
    -storepass ejemplo123 -keypass ejemplo123 -dname "CN=Comercial Ejemplo, O=Ejemplo, C=PA" -validity 365
fi
mkdir -p example/salida
cp Config.txt target/Config.txt
java -cp "target/veltavex-1.0.jar:target/dependency/*" example/Emitir.java "$@"
