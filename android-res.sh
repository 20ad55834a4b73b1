#!/usr/bin/env bash
# Android resource step for a Maven build (no Gradle, no Android SDK; Debian's aapt + android-framework-res).
#
#   android-res.sh <basedir> <build-dir> <app-package> <extra R packages, ':'-separated> <FLAVOR_APP> <FLAVOR_exam>
#
# Inputs, written earlier in the build by maven-dependency-plugin:build-classpath (includeTypes=aar):
#   <build-dir>/aar-main.txt  ':'-separated .aar paths of compile+runtime scope, in Maven's resolution order
#   <build-dir>/aar-test.txt  same for test-only .aar files
# Outputs:
#   <build-dir>/aar/{main,test}/<name>/  unpacked AARs (their res/ is patched for aapt v1, see below)
#   <build-dir>/classes/                 classes.jar + libs/*.jar of every main AAR, unzipped (compile + test class path)
#   <build-dir>/test-classes/            same for the test-only AARs (test class path)
#   <build-dir>/generated-sources/r/     R.java of the app package (aapt) + a small R.java for every AAR package
#                                        and every extra package, whose inner classes extend the app's
#   <build-dir>/android/resources.ap_    binary resource apk: resources.arsc, compiled XML, compiled manifest
#   <build-dir>/test-classes/com/android/tools/test_config.properties   where Robolectric finds the apk
set -euo pipefail

basedir=$(cd "$1" && pwd)
target=$2
app_pkg=$3
extra_r=${4:-}
flavor_app=${5:-}
flavor_exam=${6:-}
framework_res=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$basedir/src/main/AndroidManifest.xml
app_res=$basedir/src/main/res
app_assets=$basedir/src/main/assets

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework_res" ] || { echo "$framework_res missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/android"

# unpack <list-file> <dest-dir> <classes-dir>: prints the unpacked AAR dirs, in list order
unpack() {
  local list=$1 dest=$2 classes=$3 aar name jar
  rm -rf "$dest"; mkdir -p "$dest"
  [ -s "$list" ] || return 0
  for aar in $(tr ':' ' ' < "$list"); do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dest/$name"
    for jar in "$dest/$name/classes.jar" "$dest/$name"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    echo "$dest/$name"
  done
  rm -f "$classes/META-INF/MANIFEST.MF"   # keep META-INF/*.kotlin_module (Kotlin needs them), drop jar manifests
}

mapfile -t main_aars < <(unpack "$target/aar-main.txt" "$target/aar/main" "$target/classes")
mapfile -t test_aars < <(unpack "$target/aar-test.txt" "$target/aar/test" "$target/test-classes")

# AAR resources are written for aapt2; rewrite the few constructs that aapt (v1) rejects:
#  - <id name="x"/>                          -> <item type="id" name="x"/>  ("Found tag id where item is expected")
#  - <attr format=".." name="android:x"/> in a declare-styleable -> no format  ("Attribute android:x has already been defined")
#  - "@id/x" pointing at an id that is declared ("@+id/x") further down the same layout -> "@+id/x"
#    ("No resource found that matches the given name"); "@+id" declares-or-references, so it is always safe there
for d in "${main_aars[@]}" "${test_aars[@]}"; do
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  find "$d/res" \( -path '*/layout*' -o -path '*/menu*' -o -path '*/xml*' \) -name '*.xml' -print0 |
    xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
done

# -S order is priority (aapt: "the first match found, left to right, takes precedence"):
# the app's res first, then the AARs in Maven's resolution order (a library before its own dependencies).
res_args=(-S "$app_res")
packages=()
for d in "${main_aars[@]}" "${test_aars[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then packages+=("$p"); fi
  fi
done
for p in $(echo "$extra_r" | tr ':,' '  '); do packages+=("$p"); done

asset_args=()
if [ -d "$app_assets" ]; then asset_args=(-A "$app_assets"); fi

rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework_res" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$target/generated-sources/r" \
  --custom-package "$app_pkg" \
  -F "$target/android/resources.ap_"
{ set +x; } 2>/dev/null

# R classes of the other packages. (aapt --extra-packages would write a full copy of the multi-MB R.java into
# every package: 74 MB of sources for 37 packages.) Instead the app R's inner classes are made non-final and
# each other package gets an R whose inner classes extend them: source code sees every field, and library
# bytecode (getstatic androidx/appcompat/R$styleable.X) resolves the inherited static field at run time.
app_r="$target/generated-sources/r/${app_pkg//.//}/R.java"
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$app_r"
inner=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$app_r")
count=0
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$p" = "$app_pkg" ] && continue
  dir="$target/generated-sources/r/${p//.//}"; mkdir -p "$dir"
  {
    echo "/* generated by android-res.sh: the resource ids of $app_pkg */"
    echo "package $p;"
    echo "public final class R {"
    echo "  private R() {}"
    for c in $inner; do echo "  public static final class $c extends $app_pkg.R.$c {}"; done
    echo "}"
  } > "$dir/R.java"
  count=$((count + 1))
done

# BuildConfig of the app package, as the Android build writes it for the flavours given
cat > "$target/generated-sources/r/${app_pkg//.//}/BuildConfig.java" <<EOF
/* generated by android-res.sh */
package $app_pkg;
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String FLAVOR_APP = "$flavor_app";
  public static final String FLAVOR_exam = "$flavor_exam";
}
EOF

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/android/resources.ap_
android_merged_assets=$app_assets
android_custom_package=$app_pkg
EOF
echo "android-res: ${#main_aars[@]} main AARs, ${#test_aars[@]} test AARs, R for $app_pkg + $count other packages"
