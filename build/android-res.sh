#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path, makes their
# res readable for Debian's aapt 10, and links the app's and the libraries' res into R.java and resources.ap_.
# Usage: android-res.sh BASEDIR TARGETDIR FRAMEWORK_RES_APK
set -euo pipefail
base=$1 target=$2 framework=$3
aar="$target/aar"
rm -rf "$aar" "$target/generated-sources/r"
mkdir -p "$aar" "$target/classes" "$target/generated-sources/r"

for f in "$target"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    mkdir -p "$aar/$name"
    unzip -q -o "$f" -d "$aar/$name"
    if [ -f "$aar/$name/classes.jar" ]; then
        unzip -q -o "$aar/$name/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
    fi
done

# aapt 1 reads neither <id name=""/> in values, nor a format on android: attrs inside a styleable,
# nor forward @id/ references in library layouts and menus.
find "$aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
find "$aar" \( -path '*/res/layout*' -o -path '*/res/menu*' \) -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#"@id/#"@+id/#g'

res_args=(-S "$base/src/main/res")
packages=()
for d in $(ls -d "$aar"/*/res 2>/dev/null | sort); do
    res_args+=(-S "$d")
    pkg=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$(dirname "$d")/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
echo "aapt --extra-packages $extra"

aapt package -f -m --auto-add-overlay --no-version-vectors \
    --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
