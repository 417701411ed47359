#!/usr/bin/env bash
# Build step of pom.xml (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, links the app's and their resources with aapt into R and
# a resource apk, and tells Robolectric where that apk and the manifest are.
set -euo pipefail
cible=$1
racine=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$cible/classes" "$cible/aar/test-classes" "$cible/generated-sources/r" "$cible/test-classes/com/android/tools"
res=() paquets=()
for aar in "$cible"/aar/main/*.aar "$cible"/aar/test/*.aar; do
  dossier="$cible/aar/x/$(basename "$aar" .aar)"
  rm -rf "$dossier" && mkdir -p "$dossier" && unzip -q -o "$aar" -d "$dossier"
  case "$aar" in */aar/test/*) classes="$cible/aar/test-classes" ;; *) classes="$cible/classes" ;; esac
  [ -f "$dossier/classes.jar" ] && unzip -qq -o "$dossier/classes.jar" -d "$classes"
  case "$aar" in */aar/test/*) continue ;; esac
  [ -d "$dossier/res" ] && res+=(-S "$dossier/res")
  paquets+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dossier/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${paquets[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$racine/src/main/AndroidManifest.xml" -S "$racine/src/main/res" "${res[@]}" \
  -A "$racine/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$cible/generated-sources/r" -F "$cible/fernando.ap_"
cat > "$cible/test-classes/com/android/tools/test_config.properties" <<FIN
android_merged_manifest=$racine/src/main/AndroidManifest.xml
android_resource_apk=$cible/fernando.ap_
android_custom_package=com.zenleria.fernando
FIN
