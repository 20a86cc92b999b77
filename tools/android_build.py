#!/usr/bin/env python3
"""Android part of the Maven build, run in generate-sources with the build directory as argument.

Unpacks every AAR that maven-dependency-plugin copied into <target>/aar: its classes.jar and
libs/*.jar go into <target>/classes (test-only androidx.test AARs into <target>/test-classes),
its res/ and assets/ are compiled by Debian's aapt together with the app's res/ into
<target>/resources.ap_ and the R classes into <target>/generated-sources/r. Then it builds
native-lib for the JVM that runs the build.
"""
import glob, os, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if not entry.endswith("/") and not entry.startswith("META-INF/"):
                z.extract(entry, dest)


def is_definition(attr):
    return attr.get("format") is not None or len(attr) > 0


def drop_repeated_attrs(res_dirs):
    """aapt v1 refuses an attr defined twice with other formats: keep the first definition only."""
    defined = set()
    for index, res in enumerate(res_dirs):
        for path in sorted(glob.glob(os.path.join(res, "values*", "*.xml"))):
            try:
                tree = ET.parse(path)
            except ET.ParseError:
                continue
            root, changed = tree.getroot(), False
            for child in list(root):
                attrs = [(root, child)] if child.tag == "attr" else \
                    [(child, a) for a in child.findall("attr")] if child.tag == "declare-styleable" else []
                for parent, attr in attrs:
                    name = attr.get("name", "")
                    if name.startswith("android:") or not is_definition(attr):
                        continue
                    if name not in defined:
                        defined.add(name)
                    elif index > 0:
                        changed = True
                        if parent is root:
                            root.remove(attr)
                        else:
                            attr.attrib = {"name": name}
                            attr[:] = []
            if changed:
                tree.write(path, encoding="utf-8", xml_declaration=True)


def main(target):
    base = os.path.dirname(os.path.abspath(target))
    unpacked = os.path.join(target, "aars")
    aars = sorted(glob.glob(os.path.join(target, "aar", "*.aar")))
    stamp = os.path.join(unpacked, ".done")
    if not os.path.exists(stamp) or open(stamp).read() != "\n".join(aars):
        shutil.rmtree(unpacked, ignore_errors=True)
        for aar in aars:
            name = os.path.basename(aar)[:-4]
            out = os.path.join(unpacked, name)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            classes = os.path.join(target, "test-classes" if name.startswith("androidx.test") else "classes")
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
                if os.path.exists(jar):
                    extract_jar(jar, classes)
        app_res = os.path.join(base, "src", "main", "res")
        drop_repeated_attrs([app_res] + [os.path.join(unpacked, os.path.basename(a)[:-4], "res") for a in aars])
        with open(stamp, "w") as f:
            f.write("\n".join(aars))

    res_dirs, packages = [], []
    assets = os.path.join(target, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for aar in aars:
        out = os.path.join(unpacked, os.path.basename(aar)[:-4])
        if os.path.basename(out).startswith("androidx.test"):
            continue
        if glob.glob(os.path.join(out, "res", "*")):
            res_dirs.append(os.path.join(out, "res"))
        if os.path.isdir(os.path.join(out, "assets")):
            shutil.copytree(os.path.join(out, "assets"), assets, dirs_exist_ok=True)
        r_txt = os.path.join(out, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            package = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
            if package and package not in packages:
                packages.append(package)

    r_dir = os.path.join(target, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-I", FRAMEWORK,
               "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
               "-S", os.path.join(base, "src", "main", "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-A", assets, "-J", r_dir, "--extra-packages", ":".join(packages),
                "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(command, check=True)

    java_home = os.path.dirname(os.path.dirname(os.path.realpath(shutil.which("javac"))))
    native = os.path.join(target, "native")
    os.makedirs(native, exist_ok=True)
    subprocess.run(["gcc", "-shared", "-fPIC", "-I", os.path.join(java_home, "include"),
                    "-I", os.path.join(java_home, "include", "linux"),
                    os.path.join(base, "src", "main", "cpp", "native-lib.c"),
                    "-o", os.path.join(native, "libnative-lib.so")], check=True)


if __name__ == "__main__":
    main(sys.argv[1])
