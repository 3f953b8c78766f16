#!/bin/bash
# Puts the classes of each AAR in $AAR_FILES on a class path ($CLASSES_DIR). With $GEN_DIR set it
# also makes R (for the app and for every library package) and the resource apk with Debian's aapt.
set -euo pipefail
rm -rf "$AAR_DIR"
mkdir -p "$AAR_DIR" "$CLASSES_DIR"
shopt -s nullglob
for aar in "$AAR_FILES"/*.aar; do
    dir="$AAR_DIR/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        unzip -q -o "$jar" -d "$CLASSES_DIR"
    done
done
[ -z "${GEN_DIR:-}" ] && exit 0

res=(-S "$BASE_DIR/src/main/res")
packages=()
for dir in "$AAR_DIR"/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p "$GEN_DIR"
aapt package -f -m --auto-add-overlay \
    -M "$BASE_DIR/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -A "$BASE_DIR/src/main/assets" -J "$GEN_DIR" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$RESOURCE_APK"
