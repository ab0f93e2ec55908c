#!/usr/bin/env bash
# Android resource + AAR step for a plain-Maven Android build (run by exec-maven-plugin in generate-sources).
#
#   aapt-build.sh <builddir> <minSdk> <targetSdk> <AndroidManifest.xml> <res dir> <assets dir>
#   (res and assets dirs may be missing; the environment may set AAPT and ANDROID_FRAMEWORK_RES)
#
# Inputs (written by maven-dependency-plugin:build-classpath in the initialize phase):
#   <builddir>/aar/main-aars.txt   AARs of compile+runtime scope, ':'-separated, class-path order
#   <builddir>/aar/all-aars.txt    the same including test scope
# Outputs:
#   <builddir>/classes/            classes.jar (+ libs/*.jar) of every main AAR, unpacked (so javac and surefire see them)
#   <builddir>/test-classes/       the same for test-only AARs (androidx.test:monitor, espresso-idling-resource)
#   <builddir>/generated-sources/aapt/   R.java for the app package and for every library package
#   <builddir>/app-res.apk         compiled resources (resources.arsc + res/ + binary manifest) for Robolectric
# Needs: Debian packages aapt and android-framework-res (apt-get install aapt android-framework-res), unzip.
set -euo pipefail

OUT=$1 MIN_SDK=$2 TARGET_SDK=$3 MANIFEST=$4 APP_RES=$5 APP_ASSETS=$6
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$AAPT" >/dev/null || { echo "aapt-build: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt-build: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "aapt-build: unzip not found: apt-get install unzip" >&2; exit 1; }

X=$OUT/aar/exploded
GEN=$OUT/generated-sources/aapt
rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$OUT/classes" "$OUT/test-classes"

split() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN < <(split "$OUT/aar/main-aars.txt")
mapfile -t ALL < <(split "$OUT/aar/all-aars.txt")

is_main() { local a; for a in "${MAIN[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

RES_ARGS=() ASSET_ARGS=() PKGS=() i=0
[ -d "$APP_RES" ] && RES_ARGS=(-S "$APP_RES")          # the app's own res first: first -S wins
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")  # likewise for assets
for aar in "${ALL[@]}"; do
  i=$((i + 1))
  name=$(printf '%03d-%s' "$i" "$(basename "$aar" .aar)")
  d=$X/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"

  if is_main "$aar"; then dest=$OUT/classes; else dest=$OUT/test-classes; fi
  # AAR classes (never contain R classes: those are generated below)
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    if unzip -Z1 "$j" 'META-INF/*' >/dev/null 2>&1; then unzip -q -o "$j" -x 'META-INF/*' -d "$dest"
    else unzip -q -o "$j" -d "$dest"; fi
  done

  is_main "$aar" || continue          # test-only AARs: classes only

  # every library with symbols gets its own R class (--extra-packages), as the Android Gradle plugin does:
  # library code reads its resources (and those of its dependencies) through its own package's R
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ] && { [ -s "$d/R.txt" ] || [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; }; then PKGS+=("$pkg"); fi
  [ -d "$d/assets" ] && ASSET_ARGS+=(-A "$d/assets")
  [ -d "$d/res" ] || continue

  # --- make aapt2-era library resources digestible for aapt 1 (Android 10) ---
  # a) drop resource dirs for API 30+ (they reference framework resources that framework-res 29 lacks)
  find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' \
       -printf 'aapt-build: dropping %p (API > 29)\n' -exec rm -rf {} +
  # b) <id name="x"/> -> <item type="id" name="x"/>; no format= on android: attrs in styleables;
  #    percentages in <dimen> -> fraction items
  find "$d/res" -path '*/values*/*.xml' -exec sed -E -i \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      {} +
  # c) aapt 1 does not accept @id/x before the @+id/x that defines it: declare every id of R.txt up front
  #    (skipping ids the library's values already declare: a second declaration in one -S dir is an error)
  if [ -s "$d/R.txt" ]; then
    mkdir -p "$d/res/values"
    declared=$(cat "$d"/res/values*/*.xml 2>/dev/null | grep -oE '<item (type="id" name="[^"]*"|name="[^"]*" type="id")' \
               | sed -E 's/.*name="([^"]*)".*/\1/' | sort -u || true)
    { echo '<resources>'
      awk '$1 == "int" && $2 == "id" { print $3 }' "$d/R.txt" | sort -u | comm -23 - <(printf '%s\n' "$declared") \
        | sed -E 's#.*#  <item type="id" name="&"/>#'
      echo '</resources>'; } > "$d/res/values/aapt1-ids.xml"
  fi
  [ -n "$(ls -A "$d/res")" ] || continue
  RES_ARGS+=(-S "$d/res")
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | awk 'NF && !seen[$0]++' | paste -s -d: -)

# -S/-A: app first, then the libraries in Maven class-path order; on a clash the first one wins
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$OUT/app-res.apk"
