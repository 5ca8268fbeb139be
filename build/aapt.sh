#!/usr/bin/env bash
# Puts the AARs' classes on the class path (target/classes, target/test-classes) and makes R
# (for the app, each library package and com.facebook) and the resource apk with Debian's aapt.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
unpack() { # aar folder, class folder
    for f in "$1"/*.aar; do
        [ -e "$f" ] || continue
        d="$t/aar/$(basename "$f" .aar)"
        unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi
        done
    done
}
unpack "$t/aars" "$t/classes"
packages=com.facebook
res=()
for d in "$t"/aar/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/snapsieve.ap_" --extra-packages "$packages"
unpack "$t/test-aars" "$t/test-classes"
