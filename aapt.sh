#!/usr/bin/env bash
# Run by Maven: puts the classes of the AARs in target/aars on the class path, and has Debian's aapt make R
# for the app and each AAR package, and target/res.apk for Robolectric.
set -eu
cd target
mkdir -p aar gen
res=() pkgs=()
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
    # aapt v1 rejects the short form <id name="x"/>
    [ ! -d "$d/res" ] || { find "$d/res" -name '*.xml' -exec sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' {} +; res+=(-S "$d/res"); }
    pkgs+=($(sed -n 's/.*[^:]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt p -f -m --auto-add-overlay -J gen -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn -d classes $(find gen -name R.java)
