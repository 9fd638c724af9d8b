#!/usr/bin/env bash
# Build step run by Maven (generate-sources): joins the AAR and apklib libraries into the build
# (classes into target/classes, sources and R classes into target/generated-sources/android) and
# compiles src/main/res with Debian's aapt into target/resources.ap_, every resource pinned to the
# id that the committed R.java gives it. Usage: android-build.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
fw=$1 t=target
libs=$t/android-libs gen=$t/generated-sources/android work=$t/aapt
rm -rf "$gen" "$work" && mkdir -p "$gen" "$work/pins/values" "$t/classes"
res=(-S src/main/res) pkgs=()
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
for lib in "$libs"/*.aar "$libs"/*.apklib; do
  dir=$work/libs/$(basename "$lib") && mkdir -p "$dir" && unzip -qo "$lib" -d "$dir"
  # an empty classes.jar (exit 11: nothing to extract) is fine
  [[ -f $dir/classes.jar ]] && { unzip -qo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*' || (($? == 11)); }
  [[ -d $dir/src ]] && cp -r "$dir/src/." "$gen/"
  if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    res+=(-S "$dir/res") && pkgs+=("$(manifest_package "$dir/AndroidManifest.xml")")
  fi
done
unzip -qo "$t"/test-libs/*monitor-*.aar classes.jar -d "$work" && mv "$work/classes.jar" "$t/test-libs/monitor-classes.jar"
committed=src/main/java/net/quamebex/teenagers/R.java
run_aapt() { # out-dir, extra args
  local out=$1 && shift && mkdir -p "$out"
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets "$@" -I "$fw" \
    -J "$out" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
}
pkgs+=(com.prironor.photopicker)
run_aapt "$work/r1"
# The names this build defines, with the ids of the committed R.java.
awk '
  /static final class/ { type = $5 }
  /static final int [A-Za-z_0-9]+ *=/ && type != "styleable" {
    line = $0; sub(/.*static final int /, "", line); split(line, kv, /[ =;]+/)
    if (FILENAME == ARGV[1]) { id = kv[2]; pinned[type "/" kv[1]] = (id ~ /^0x/) ? id : sprintf("0x%08x", id) }
    else if ((type "/" kv[1]) in pinned) {
      if (type == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", kv[1]
      printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, kv[1], pinned[type "/" kv[1]]
    }
  }
  BEGIN { print "<resources>" } END { print "</resources>" }
' "$committed" "$work/r1/net/quamebex/teenagers/R.java" > "$work/pins/values/public.xml"
res+=(-S "$work/pins")
run_aapt "$work/r2" -F "$t/resources.ap_"
rm -r "$work/r2/net/quamebex/teenagers" # the committed R.java and Manifest.java are the ones compiled
cp -r "$work/r2/." "$gen/"
