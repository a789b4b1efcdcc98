#!/bin/bash
# Build step for Maven (exec-maven-plugin, generate-sources): unpacks the AARs onto the class
# paths, links the resources with Debian's aapt into R.java and resources.ap_, writes Robolectric's
# test_config.properties, and copies the joined sources (all but the unjoined list) to target/java.
set -e
T="$1"; shift
B="$(cd "$(dirname "$0")" && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/java" "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/java" "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
cp -r "$B/src/main/java/." "$T/java/"
(cd "$T/java" && rm -rf $*)

unpack() { # aar, class folder
  local d="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$d"; unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}
RES=(); PKGS=()
for a in "$T"/aars/main/*.aar; do
  unpack "$a" "$T/classes"
  d="$T/aar/$(basename "$a" .aar)"
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$d/res")
  fi
  if [ -f "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
for a in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
  -I "$FW" -J "$T/generated-sources/r" ${EXTRA:+--extra-packages "$EXTRA"} -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=net.cytevel.batchfileselector
PROPS
