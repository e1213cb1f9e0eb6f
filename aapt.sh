#!/bin/sh
# Run by mvn with the AARs listed in $1: their classes into target/classes, their res/ and the app's into R.
set -eu
T=target; A=$T/aar; S=; P=
rm -rf $A $T/generated-sources/r; mkdir -p $A $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
for aar in $(tr ':' ' ' < "$1"); do
  d=$A/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $T/classes; done
  [ -d "$d/res" ] || continue
  rm -rf "$d"/res/*-v3[0-9]*   # API 30+ qualified resources need a newer framework-res than Debian's (API 29)
  find "$d/res" -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' -e 's#"@id/#"@+id/#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${P#:}" -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
java ViewBindings.java src/main/res/layout $T/generated-sources/viewbinding/com/app/flowlauncher/databinding
