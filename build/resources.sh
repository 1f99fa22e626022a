#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes.jar into target/classes, Robolectric's
# own androidx.test AARs into target/test-classes), compiles src/main/res with aapt
# against Debian's framework-res.apk and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
	dir=${aar%.aar}
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir"
		(cd "$dir" && jar xf "$aar")
	fi
	case "$(basename "$dir")" in
		monitor-*|espresso-idling-resource-*) out=$target/test-classes ;;
		*) out=$target/classes ;;
	esac
	if [ -f "$dir/classes.jar" ]; then
		(cd "$out" && jar xf "$dir/classes.jar")
		rm -rf "$out/META-INF"
	fi
	case "$(basename "$dir")" in
		appcompat-v7-*|cardview-v7-*|facebook-common-*|facebook-login-*|facebook-share-*)
			res_args+=(-S "$dir/res")
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
			;;
	esac
done
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res "${res_args[@]}" -A src/main/assets \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"
# the app's own R.java is a source file of the project
rm -f "$target/generated-sources/r/com/calrevel/oneonenine/R.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
