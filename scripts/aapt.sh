#!/usr/bin/env bash
# Makes the R classes and the resource package (the app's res/ over the AARs' res/) with
# Debian's aapt. Called by the build: aapt.sh <root> <out-dir>
set -euo pipefail
root=$1; out=$2
aars=$root/libs/target/aar
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/r" "$out/aar-res"
args=() ; pkgs=()
for d in "$aars"/*/; do
  d=${d%/}; name=$(basename "$d")
  [ -s "$d/R.txt" ] || continue
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    # aapt 1 knows the framework of API 29: drop attributes and qualifiers that are newer.
    rm -rf "$out/aar-res/$name"; cp -r "$d/res" "$out/aar-res/$name"
    args+=(-S "$out/aar-res/$name")
  fi
done
python3 "$root/scripts/aar_res_fix.py" "$out/aar-res"
assets=(); [ -d "$root/stubs/assets" ] && assets=(-A "$root/stubs/assets")
extra=$(IFS=:; echo "com.WisdomEdition.Quasadex.Bookshelf:${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --custom-package com.quasadex.bookshelf \
  --extra-packages "$extra" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  "${assets[@]}" -I "$fw" -J "$out/r" -F "$out/resources.ap_"
