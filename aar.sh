#!/usr/bin/env bash
# Run by the build: puts the classes of the AARs in target/aar into target/classes, makes R for the
# app and each AAR's package, and packs the resources into target/resources.apk for Robolectric.
set -eu
cd target && mkdir -p r
res=() pkgs=()
for aar in aar/*.aar; do
  d=${aar%.aar}
  unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$d" 2>/dev/null || true
  unzip -qo "$d/classes.jar" -x 'META-INF/*' -d classes 2>/dev/null || true
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J r -F resources.apk
javac -nowarn -d classes $(find r -name R.java)
