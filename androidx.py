# Run by Maven: resolves AndroidX as Gradle would, unpacks its classes, links resources and compiles R classes.
import glob, os, re, shutil, subprocess, urllib.request, zipfile
import xml.etree.ElementTree as ET

ROOTS = ["androidx.compose.material3:material3-android:1.5.0", "androidx.activity:activity-compose:1.13.0",
         "androidx.compose.ui:ui-test-junit4-android:1.12.0", "androidx.test.ext:junit:1.3.0",
         "androidx.test.espresso:espresso-core:3.7.0"]
N = "{http://maven.apache.org/POM/4.0.0}"


def fetch(ga, v, ext):
    g, a = ga.split(":")
    path = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
    local = os.path.expanduser("~/.m2/repository/" + path)
    if not os.path.exists(local):
        os.makedirs(os.path.dirname(local), exist_ok=True)
        urllib.request.urlretrieve("https://repo1.maven.org/maven2/" + path, local)
    return local


def unpack(path):  # into target/classes, keeping every jar's service providers
    with zipfile.ZipFile(path) as z:
        z.extractall("target/classes")
        for n in z.namelist():
            if n.startswith("META-INF/services/") and not n.endswith("/"):
                services[n] = services.get(n, b"") + z.read(n) + b"\n"


def key(v):  # a release sorts above its release candidates
    return [int(p) if p.isdigit() else -1 for p in re.findall(r"\d+|[a-z]+", v.lower())] + [0]


def pom(ga, v):  # packaging, dependencies, constraints (dependencyManagement)
    root = ET.parse(fetch(ga, v, "pom")).getroot()
    read = lambda path: [(f"{d.findtext(N + 'groupId')}:{d.findtext(N + 'artifactId')}", ver.strip("[]").split(",")[0])
                         for d in root.findall(f"{path}{N}dependencies/{N}dependency") for ver in [d.findtext(N + "version")]
                         if ver and d.findtext(N + "scope") not in ("test", "provided", "import")]
    return root.findtext(N + "packaging"), read(""), read(N + "dependencyManagement/")


best, floor, todo, info = {}, {}, [r.rsplit(":", 1) for r in ROOTS], {}
while todo:  # the highest version wins, and a constraint raises a library that is in the graph
    ga, v = todo.pop(0)
    v = max(v, floor.get(ga, v), key=key)
    if ga in best and key(best[ga]) >= key(v):
        continue
    try:
        info[ga] = pom(ga, v)
    except urllib.error.HTTPError:  # an older release that only Google's repository serves
        continue
    best[ga] = v
    for c, cv in info[ga][2]:
        floor[c] = max(cv, floor.get(c, cv), key=key)
        todo += [(c, cv)] if c in best else []
    todo += info[ga][1]

packages, res, services = set(), [], {}
for ga, v in best.items():
    packaging, deps, _ = info[ga]
    if any(d[0] in (ga + "-android", ga + "-jvm") for d in deps):
        continue  # a multiplatform root: its -android or -jvm artifact holds the code
    if packaging != "aar":
        unpack(fetch(ga, v, "jar"))
        continue
    out = f"target/aars/{ga}"
    zipfile.ZipFile(fetch(ga, v, "aar")).extractall(out)
    unpack(out + "/classes.jar")
    packages.add(ET.parse(out + "/AndroidManifest.xml").getroot().get("package"))
    res += glob.glob(out + "/res")
    # This aapt (Android 10) reads no API 31+ folders, no android:lStar and no <id> elements.
    for d in glob.glob(out + "/res/*-v3[1-9]"):
        shutil.rmtree(d)
    for f in glob.glob(out + "/res/values*/*.xml"):
        text = re.sub(r".*android:lStar.*\n", "", open(f, encoding="utf-8").read())
        open(f, "w", encoding="utf-8").write(re.sub(r"<id (name=\"[^\"]*\")", r'<item type="id" \1', text))
for n, data in services.items():
    open("target/classes/" + n, "wb").write(data)

os.makedirs("target/r", exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res",
                *[x for r in res for x in ("-S", r)], "--extra-packages", ":".join(sorted(packages)),
                "-J", "target/r", "-F", "target/app.apk"], check=True)
os.remove("target/r/com/pelvonex/app/R.java")
subprocess.run(["javac", "-nowarn", "-d", "target/classes", *glob.glob("target/r/**/R.java", recursive=True)], check=True)
