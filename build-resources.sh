#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs onto the class path, builds R and
# target/resources.ap_ with Debian's aapt, makes the stand-in server's key pair and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

if [ ! -f $T/aar/.done ] || [ pom.xml -nt $T/aar/.done ]; then
  rm -rf $T/aar
  for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
      # aapt2-only idioms that aapt v1 can't read
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/(<attr [^>]*)format="[^"]*"([^>]*name="android:)/\1\2/g' \
        -e 's/(<attr [^>]*name="android:[^"]*")([^>]*) format="[^"]*"/\1\2/g'
      find "$d/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i 's/"@id\//"@+id\//g'
    fi
  done
  touch $T/aar/.done
fi

res=() pkgs=()
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -J $T/generated-sources/r -F $T/resources.ap_

if [ ! -f $T/stub.jks ]; then
  keytool -genkeypair -keystore $T/stub.jks -storepass changeit -keypass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.example \
    -ext "SAN=$(tr ' ' '\n' < stubs/hosts | grep -v '^127' | grep . | sed 's/^/dns:/' | paste -sd,)" >/dev/null
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.brivonix.gbigama
EOF
