#!/bin/bash
# Maven's generate-sources step: unpacks the AARs that Maven leaves off the class path, makes R with
# Debian's aapt, and tells Robolectric where the manifest and the compiled resources are.
set -e
T=$PWD/target
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt" "$T/aapt"
res=() pkgs=()
for f in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
  n=$(basename "$f" .aar) out=$T/classes d=$T/aar/$n
  if [[ $f == */test/* ]]; then [ -e "$T/aars/main/$n.aar" ] && continue; out=$T/test-classes; fi
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  [ "$out" = "$T/classes" ] && [ -d "$d/res" ] || continue
  grep -rlZ '<id name=' "$d/res" | xargs -0r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'
  res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/aapt/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=com.welravik.android
END
