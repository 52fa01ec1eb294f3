#!/usr/bin/env bash
# Build steps Maven has no plugin for: the AARs' classes on the class paths, and R classes plus the
# resources .ap_ from Debian's aapt.
# Usage: android-build.sh <basedir> <target> <package>
set -euo pipefail
base=$1 target=$2 package=$3
framework=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes.jar and libs/*.jar into the output folders, res kept for aapt.
unpack() { # <aar> <classes dir>
  local aar=$1 out=$2 dir="$target/aar/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  mkdir -p "$out"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  return 0
}
res_dirs=() packages=()
for aar in "$target"/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$target/classes"
  dir="$target/aar/$(basename "$aar" .aar)"
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    if [ ! -d "$dir/res-aapt1" ]; then
      # aapt 1 clean-ups on a copy: <id name/> as item, no format on android: attrs, and ids
      # that library layouts name with @id before any definition.
      cp -r "$dir/res" "$dir/res-aapt1"
      find "$dir/res-aapt1" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
      if [ -f "$dir/R.txt" ]; then
        mkdir -p "$dir/res-aapt1/values"
        {
          echo '<?xml version="1.0" encoding="utf-8"?><resources>'
          for id in $(awk '$2=="id"{print $3}' "$dir/R.txt"); do
            grep -rqs "name=\"$id\"" "$dir/res-aapt1"/values* || echo "<item type=\"id\" name=\"$id\"/>"
          done
          echo '</resources>'
        } > "$dir/res-aapt1/values/zz-aapt1-ids.xml"
      fi
    fi
    res_dirs+=(-S "$dir/res-aapt1")
  fi
done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

# 2. R for the app and every library package, and the .ap_ Robolectric loads.
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" --custom-package "$package" --extra-packages "$extra" \
  -F "$target/resources.ap_"
