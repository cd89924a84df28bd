#!/usr/bin/env bash
# generate-sources: puts the AARs' classes on the classpaths, merges their res/ with the app's
# through Debian's aapt (R sources and the resource apk), and writes Robolectric's test_config.
set -euo pipefail
framework_res=$1
t=target
rm -rf "$t/aapt" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aapt/res" "$t/generated-sources/r"

packages=()
res_args=()
for aar in "$t"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dest="$t/test-classes"
  [ -e "$t/aars/main/$name.aar" ] && dest="$t/classes"
  work="$t/aapt/aar/$name"
  mkdir -p "$work"
  unzip -qo "$aar" -d "$work"
  for jar in "$work"/classes.jar "$work"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
  done
  if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
    cp -r "$work/res" "$t/aapt/res/$name"
    res_args+=(-S "$t/aapt/res/$name")
  fi
  if [ -s "$work/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -n 1)")
  fi
done

# What aapt v1 with API 29 rejects in the libraries' res, mended on the copies.
python3 - "$t/aapt/res" <<'EOF'
import os, re, shutil, sys
root = sys.argv[1]
macros = {}
for dirpath, dirs, files in os.walk(root):
    for f in files:
        if f.endswith(".xml"):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(dirpath, f)).read()):
                macros[m.group(1)] = m.group(2)
for lib in os.listdir(root):
    res = os.path.join(root, lib)
    for d in os.listdir(res):
        if re.search(r"-v(3\d|[4-9]\d)\b", d):
            shutil.rmtree(os.path.join(res, d))
            continue
        for f in os.listdir(os.path.join(res, d)):
            if not f.endswith(".xml"):
                continue
            p = os.path.join(res, d, f)
            s = open(p).read()
            o = s
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', s)
            s = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", s)
            s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", s)
            s = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], s)
            s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
            s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
            if d.startswith("layout"):
                s = s.replace('"@id/', '"@+id/')
            if s != o:
                open(p, "w").write(s)
EOF

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
  -m -J "$t/generated-sources/r" -F "$t/resources.ap_"

# core reads ColorStateListItem_android_lStar, whose attribute aapt v1 does not know.
{ grep -rl "ColorStateListItem_lStar = " "$t/generated-sources/r" || true; } | while read -r r; do
  sed -i 's/^\(\s*\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$r"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.meltalio.coolclockwidget
EOF
