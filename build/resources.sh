#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to
# target/aar-files, puts their classes on the classpath (target/classes), runs Debian's
# aapt once over the app's and the AARs' resources (every R class + target/resources.ap_),
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=()
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
pkgs+=(com.zendanex.adsdk.ad)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.y.you.radio.freemusic
P
# The native library "yt" (util/EncriptionJni) from its stand-in in stubs/native, found at run time
# through java.library.path (surefire's argLine). JNI headers come from the JDK that runs javac.
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $T/native
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$(dirname "$(find "$jdk/include" -name jni_md.h | head -1)")" \
  stubs/native/yt.c -o $T/native/libyt.so -lpthread
# A key pair for the HTTPS stand-in servers (stubs/server), made here so no key is committed; the
# tests trust it through javax.net.ssl.trustStore (surefire's argLine).
if [ ! -f $T/stub-trust.jks ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext SAN=dns:www.googleapis.com,dns:m.youtube.com,dns:api.adserver.example \
    -keystore $T/stub-server.jks -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias stub -keystore $T/stub-server.jks -storepass changeit -file $T/stub.cer
  keytool -importcert -alias stub -file $T/stub.cer -keystore $T/stub-trust.jks -storepass changeit -noprompt
fi
