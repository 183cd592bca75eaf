#!/bin/bash
# Compiles the app's and every unpacked AAR's resources in one aapt (v1) run:
#   - target/resources.ap_      : compiled manifest + resources.arsc + res/ (Robolectric's resource apk)
#   - target/generated-sources/r: R.java for the app, and for each library package an R.java holding
#                                 the symbols of that AAR's R.txt with the final ids of the app's R.txt
# usage: aapt.sh <basedir> <builddir>
set -euo pipefail
base=$1
build=$2
framework=/usr/share/android-framework-res/framework-res.apk
gen=$build/generated-sources/r
rm -rf "$gen" "$build/aar" "$build/aapt"
mkdir -p "$gen" "$build/aapt"

for scope in main test; do
  for f in "$build"/aar-files/$scope/*.aar; do
    [ -e "$f" ] || continue
    d="$build/aar/$scope/$(basename "$f" .aar)"
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
  done
done

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
res=(-S "$base/src/main/res")   # the first -S wins over the later ones (overlays)
for d in "$build"/aar/main/*/; do
  [ -d "$d/res" ] && res+=(-S "${d}res")
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" \
  -I "$framework" \
  -J "$gen" \
  --output-text-symbols "$build/aapt" \
  -F "$build/resources.ap_"

for d in "$build"/aar/main/*/; do
  [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$app_pkg" ] || continue
  out="$gen/${p//.//}/R.java"
  [ -e "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$p" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); app[k] = v; jt[k] = $1; next }
    {
      k = $2 " " $3
      if (!(k in app)) next   # a symbol of an older bundled R.txt that the merged resources lack
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " jt[k] " " $3 " = " app[k] ";\n"
    }
    END {
      print "package " pkg ";\npublic final class R {"
      for (i = 1; i <= n; i++) print "  public static final class " order[i] " {\n" body[order[i]] "  }"
      print "}"
    }' "$build/aapt/R.txt" "$d/R.txt" > "$out"
done
