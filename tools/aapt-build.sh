#!/bin/bash
# Build step of pom.xml (adapted from the build trial). Unpacks AARs copied to target/aar, puts their classes into target/classes, compiles app + library
# resources with Debian's aapt v1 into target/resources.ap_, generates library R classes, checks the
# committed R.java against aapt's ids, and writes Robolectric's test_config.properties.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/aapt
rm -rf "$T/aar-x" "$GEN" "$T/aapt-out"; mkdir -p "$T/aar-x" "$GEN" "$T/aapt-out" "$T/classes" "$T/test-classes/com/android/tools"
S_ARGS=(); PKGS=()
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 + API-29 framework-res: drop resource dirs for API >= 30 (values-v31, values-night-v31 ...)
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)$' -exec rm -rf {} +
    # android:lStar (API 31) is unknown to API-29 framework-res: drop its declarations
    { grep -rl 'android:lStar' "$d/res" || true; } | xargs -r sed -i '/android:lStar/d'
    # aapt2-only syntax -> aapt v1: <id name=x/> => <item type="id" name=x/>; format= on android: attrs dropped
    find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -pi -e \
      's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="$1"#g; s#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="$1" type="dimen" format="fraction">$2</item>#g'
    # <macro> (aapt2 only, material >= 1.6): inline @macro/x references, then drop the declarations
    if grep -rqs '<macro ' "$d/res"; then
      grep -rh '<macro ' "$d/res" | perl -ne 'print "$1\t$2\n" if m#<macro name="([^"]+)">([^<]*)</macro>#' > "$d/macros.tsv"
      find "$d/res" -name '*.xml' -print0 | xargs -0 perl -pi -e \
        'BEGIN{open M,"<","'"$d"'/macros.tsv"; while(<M>){chomp; my($k,$v)=split /\t/; $m{$k}=$v}} s#\@macro/([\w.]+)#$m{$1}#ge; $_="" if m#<macro name=#'
    fi
    # aapt v1 rejects @id/x used before its @+id/x: declare the library's @+id ids in values up front
    comm -23 <(grep -rhoE '@\+id/[A-Za-z0-9_]+' --exclude-dir='values*' "$d/res" | sed 's#@+id/##' | sort -u) \
             <(grep -rhoE 'type="id" name="[^"]+"' "$d/res" | sed 's/.*name="//; s/"//' | sort -u) \
      | awk 'BEGIN{print "<resources>"} {print "  <item type=\"id\" name=\""$1"\"/>"} END{print "</resources>"}' \
      > "$d/aapt1-ids.xml"
    mkdir -p "$d/res/values"; mv "$d/aapt1-ids.xml" "$d/res/values/aapt1-ids.xml"
    S_ARGS+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$T/classes/module-info.class" "$T/classes/META-INF/MANIFEST.MF"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
set -x
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${S_ARGS[@]}" \
  -I "$FW" -m -J "$T/aapt-out" --output-text-symbols "$T/aapt-out" \
  --extra-packages "$EXTRA" -F "$T/resources.ap_"
set +x
# library R classes -> generated sources; the app's own R is the committed one
cp -r "$T/aapt-out/." "$GEN/"; rm -f "$GEN/ru/rensavio/player/R.java" "$GEN/R.txt"
# core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar: alias it to app:lStar
{ grep -rl 'ColorStateListItem_lStar' "$GEN" || true; } | xargs -r perl -0pi -e \
  's/(public static final int ColorStateListItem_lStar\s*=\s*(\d+);)/$1\n    public static final int ColorStateListItem_android_lStar = $2;/'
# committed R.java must agree with aapt for every name the app defines (names it does not define are skipped)
perl -ne 'if(/class (\w+)\s*\{/){$c=$1} while(/public static int (\w+) = (\d+);/g){printf "int %s %s 0x%08x\n",$c,$1,$2}' \
  "$B/src/main/java/ru/rensavio/player/R.java" | sort > "$T/aapt-out/expected-ids.txt"
DIFF=$(awk 'NR==FNR{want[$2" "$3]=$4; next} ($1=="int") && (($2" "$3) in want) && want[$2" "$3]!=$4 {print $2" "$3": R.java "want[$2" "$3]", aapt "$4}' \
  "$T/aapt-out/expected-ids.txt" "$T/aapt-out/R.txt")
if [ -n "$DIFF" ]; then echo "committed R.java disagrees with aapt:"; echo "$DIFF"; exit 1; fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=ru.rensavio.player
EOP
echo "aapt-build: $(ls "$T"/aar/*.aar | wc -l) AARs, ${#S_ARGS[@]} res args, $(echo "$EXTRA" | tr : '\n' | wc -l) R packages"
