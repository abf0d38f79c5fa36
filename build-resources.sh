#!/usr/bin/env bash
# Unpacks the AARs and links the resources with Debian's aapt (run by Maven at generate-sources).
# Usage: build-resources.sh <android-all jar> <capacitor src/main>
set -euo pipefail
ANDROID_ALL=$1 CAPACITOR=$2 T=target FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar/unpacked $T/test-aar-classes $T/supplement $T/assets
mkdir -p $T/aar/unpacked $T/classes $T/test-aar-classes $T/supplement/res/values $T/assets $T/generated-sources/r \
  $T/test-classes/com/android/tools $T/tmp

# Classes of the main AARs join the app's classes, those of the test AARs surefire's class path.
res=() packages=()
for aar in $T/aar/main/*.aar $T/aar/test/*.aar; do
  dir=$T/aar/unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  case $aar in */main/*) classes=$T/classes ;; *) classes=$T/test-aar-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [[ $aar == */main/* ]]; then
    # aapt v1 does not know <id name=".."/> in values
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's/<id name="([^"]*)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# Framework attrs newer than Debian's framework-res (API 29), declared at their API 35 ids.
aapt dump resources $FRAMEWORK | sed -nE 's/^ +spec resource 0x[0-9a-f]+ android:attr\/([A-Za-z0-9_]+).*/\1/p' \
  | sort -u > $T/supplement/old.txt
{
  echo '<resources>'
  javap -cp "$ANDROID_ALL" -constants 'android.R$attr' \
    | sed -nE 's/.* int ([A-Za-z0-9_]+) = ([0-9]+);/\1 \2/p' \
    | awk 'NR==FNR { old[$1]; next } !($1 in old) {
        printf "<attr name=\"%s\"/><public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $1, $2 }' $T/supplement/old.txt -
  echo '</resources>'
} > $T/supplement/res/values/attrs.xml
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $T/supplement/AndroidManifest.xml
aapt package -f -x -M $T/supplement/AndroidManifest.xml -S $T/supplement/res -F $T/supplement/android.apk

# Capacitor's assets, then the app's.
cp -r "$CAPACITOR"/assets/. $T/assets/
cp -r src/main/assets/. $T/assets/

IFS=:
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK -I $T/supplement/android.apk \
  -S src/main/res -S "$CAPACITOR/res" "${res[@]}" -A $T/assets -F $T/resources.ap_ -m \
  -J $T/generated-sources/r --custom-package com.getcapacitor.android --extra-packages "${packages[*]}" 2>&1 \
  | { grep -v -e 'ResourceType W' -e 'ResTable_typeSpec entry count inconsistent' -e 'Package not found for resource #0101' || true; }
unset IFS

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.evvovo.dailydevotional
EOF
