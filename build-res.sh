#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs (target/aars) on the class path
# and links their resources with the app's through Debian's aapt, which writes R for the app and
# each library package, and the resource apk (with the assets) that Robolectric reads.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() packages=()
for aar in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # The old support library's resources clash with androidx.core's; only its classes are used.
  [[ $package == android.support.* ]] && continue
  [ -d "$d/res" ] || continue
  # The old aapt reads neither <id name=, formats on android: attributes, nor "@id/" of new ids.
  find "$d/res" -name '*.xml' \( -path '*/values*' -o -path '*/layout*' \) -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/"@id\//"@+id\//g' {} +
  res+=(-S "$d/res")
  packages+=("$package")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/res.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/res.apk
android_custom_package=app.com.telugucalender
EOF
