#!/usr/bin/env bash
# Before javac: puts the aars' classes on the classpath and runs Debian's aapt over the app's and
# the libraries' resources, writing R for each package and the resource apk that Robolectric reads.
# Usage: build/prepare.sh <framework-res.apk>   (run from the project's root by Maven)
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-res $T/no-sourcepath

# unpack each aar that Maven copied to target/aars
for f in $T/aars/*.aar; do
  d=${f%.aar}; [ -d "$d" ] || unzip -qo "$f" -d "$d"
done

resdirs=()
packages=()
for aar in $T/aars/*/; do
  name=$(basename "$aar")
  dest=$T/classes
  case $name in monitor|espresso-idling-resource) dest=$T/test-classes;; esac
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$dest" >/dev/null
  done
  if [ -f "$aar"AndroidManifest.xml ] && [ "$dest" = $T/classes ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
    packages+=("$pkg")
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
      out=$T/aar-res/$name
      rm -rf "$out"; cp -r "$aar"res "$out"
      # aapt v1 reads no aapt2-era forms: rewrite them in this copy
      find "$out" -name '*.xml' -print0 | xargs -0 sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<macro /,/<\/macro>/d' \
        -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#"@id/#"@+id/#g'
      python3 - "$out" <<'PY'
import os, re, sys
# a duplicate <attr name=.../> inside one declare-styleable: keep the first
for root, _, files in os.walk(sys.argv[1]):
    for f in files:
        if not f.endswith('.xml') or 'values' not in root: continue
        p = os.path.join(root, f); s = open(p, encoding='utf-8').read()
        def fix(m):
            seen = set(); out = []
            for line in m.group(0).split('\n'):
                a = re.search(r'<attr name="([^"]+)"[^>]*/>', line)
                if a:
                    if a.group(1) in seen: continue
                    seen.add(a.group(1))
                out.append(line)
            return '\n'.join(out)
        t = re.sub(r'<declare-styleable[\s\S]*?</declare-styleable>', fix, s)
        if t != s: open(p, 'w', encoding='utf-8').write(t)
PY
      resdirs+=(-S "$out")
    fi
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.dorvaza.helper96156business$' | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${assets[@]}" "${resdirs[@]}" --extra-packages "$extra" -I "$FRAMEWORK" -F $T/resources.apk

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.apk
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.dorvaza.helper96156business
PROPS
