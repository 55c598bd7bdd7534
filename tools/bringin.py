#!/usr/bin/env python3
"""Finds which source files compile with what the build has, and rewrites out-of-build.txt.

Run from the project's root after `mvn -B -q generate-sources` (which unpacks the libraries and makes R).
Starting from every file of src/main/java and stubs/, it drops files whose imports name nothing that
exists, then compiles (kotlinc with the build's plugins, then javac) and drops the files with errors,
and the files that use a dropped file, until both compilers pass. The files left out are written to
out-of-build.txt. `--keep-out` starts from the current in-build files plus those given on the command line.
"""
import glob, os, re, subprocess, sys, zipfile

ROOT = os.path.abspath('.')
T = os.path.join(ROOT, 'target')
WORK = os.path.join(T, 'bringin')
M2 = os.path.expanduser('~/.m2/repository')
KV = '1.7.22'
PKG = 'cn.valririo.www.valririo_pos_android_new.kdsV2Valririo'


def kotlinc_cp():
    k = M2 + '/org/jetbrains/kotlin/'
    return ':'.join([k + 'kotlin-compiler/%s/kotlin-compiler-%s.jar' % (KV, KV),
                     k + 'kotlin-stdlib/%s/kotlin-stdlib-%s.jar' % (KV, KV),
                     k + 'kotlin-script-runtime/%s/kotlin-script-runtime-%s.jar' % (KV, KV),
                     k + 'kotlin-reflect/%s/kotlin-reflect-%s.jar' % (KV, KV),
                     M2 + '/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
                     M2 + '/org/jetbrains/annotations/13.0/annotations-13.0.jar'])


def all_sources():
    out = []
    for base in ('src/main/java', 'stubs'):
        for d, _, files in os.walk(base):
            out += [os.path.join(d, f) for f in files if f.endswith(('.java', '.kt'))]
    return sorted(out)


TOP_JAVA = re.compile(r'^(?:public\s+|final\s+|abstract\s+|sealed\s+|non-sealed\s+|strictfp\s+)*'
                      r'(?:class|interface|enum|@interface|record)\s+(\w+)', re.M)
TOP_KT = re.compile(r'^(?:(?:public|internal|private|abstract|open|final|data|sealed|enum|annotation|inline|value|fun)\s+)*'
                    r'(?:class|interface|object)\s+(\w+)', re.M)
PKG_RE = re.compile(r'^\s*package\s+([\w.]+)', re.M)
IMP_RE = re.compile(r'^\s*import\s+(static\s+)?([\w.]+)(\.\*)?(?:\s+as\s+\w+)?\s*;?\s*$', re.M)
JVMNAME = re.compile(r'@file:JvmName\("(\w+)"\)')
TOKEN = re.compile(r'\b[A-Z]\w*\b')


class Src:
    def __init__(self, path):
        self.path = path
        s = open(path, encoding='utf-8', errors='replace').read()
        m = PKG_RE.search(s)
        self.pkg = m.group(1) if m else ''
        self.kt = path.endswith('.kt')
        base = os.path.basename(path).split('.')[0]
        names = set((TOP_KT if self.kt else TOP_JAVA).findall(s))
        if self.kt:
            j = JVMNAME.search(s)
            names.add(j.group(1) if j else base + 'Kt')
        else:
            names.add(base)
        self.names = names
        self.imports = [(bool(st), name, bool(star)) for st, name, star in IMP_RE.findall(s)]
        self.tokens = set(TOKEN.findall(s))


def classpath_index(cp):
    classes, pkgs = set(), set()
    for entry in cp:
        if entry.endswith('.jar') and os.path.exists(entry):
            with zipfile.ZipFile(entry) as z:
                names = z.namelist()
        elif os.path.isdir(entry):
            names = [os.path.relpath(os.path.join(d, f), entry) for d, _, fs in os.walk(entry) for f in fs]
        else:
            continue
        for n in names:
            if n.endswith('.class'):
                c = n[:-6].replace('/', '.').replace('$', '.')
                classes.add(c)
                pkgs.add(c.rsplit('.', 1)[0] if '.' in c else '')
    return classes, pkgs


def layouts():
    return {os.path.basename(p)[:-4] for p in glob.glob('src/main/res/layout*/*.xml')}


class State:
    def __init__(self, cp):
        self.srcs = {p: Src(p) for p in all_sources()}
        self.cp = cp
        aar_jars = glob.glob(os.path.join(T, 'aar-res', '*', 'classes.jar')) + \
            glob.glob(os.path.join(T, 'aar-res', '*', 'libs', '*.jar'))
        self.cls, self.pkgs = classpath_index(cp + aar_jars)
        for d, _, fs in os.walk(os.path.join(T, 'generated-sources', 'r')):
            for f in fs:
                if f == 'R.java':
                    pk = os.path.relpath(d, os.path.join(T, 'generated-sources', 'r')).replace('/', '.')
                    self.cls.add(pk + '.R')
                    self.pkgs.add(pk)
        self.layouts = layouts()

    def resolvable(self, imp, cand_decl, cand_pkgs):
        static, name, star = imp
        if name.startswith('kotlinx.android.synthetic.main.'):
            return name.split('.')[4] in self.layouts
        if name.startswith(('java.', 'javax.', 'kotlin.', 'android.', 'org.w3c.', 'org.xml.', 'org.json.')) \
                and not name.startswith('android.support.'):
            return True
        if star and not static:
            return name in self.pkgs or name in cand_pkgs or self.known(name, cand_decl)
        parts = name.split('.')
        for i in range(len(parts), 0, -1):
            pre = '.'.join(parts[:i])
            if self.known(pre, cand_decl):
                return True
            if i < len(parts) and (pre in cand_pkgs or pre in self.pkgs) and (parts[i][:1].islower() or parts[i].isupper()):
                return True  # a Kotlin top-level function, property or constant
        return False

    def known(self, fq, cand_decl):
        return fq in self.cls or fq in cand_decl


def decl_map(state, cand):
    d, pk = {}, set()
    for p in cand:
        s = state.srcs[p]
        pk.add(s.pkg)
        for n in s.names:
            d[(s.pkg + '.' + n) if s.pkg else n] = p
    return d, pk


def prune(state, cand, removed):
    """Drops files with unresolvable imports, and everything that uses a dropped file."""
    removed = set(removed)
    while True:
        cand -= removed
        decl, pkgs = decl_map(state, cand)
        gone_names = {}
        for p in removed:
            s = state.srcs.get(p)
            if s:
                for n in s.names:
                    gone_names.setdefault(s.pkg, set()).add(n)
        new = set()
        for p in cand:
            s = state.srcs[p]
            if any(not state.resolvable(i, decl, pkgs) for i in s.imports):
                new.add(p)
            elif s.tokens & gone_names.get(s.pkg, set()):
                # uses a same-package class that is out (unless another in-build file declares it)
                if any((s.pkg + '.' + n) not in decl for n in s.tokens & gone_names[s.pkg]):
                    new.add(p)
        if not new:
            return cand
        removed = new


ERR = re.compile(r'^(\S+?\.(?:kt|java)):(\d+): error:', re.M)


def run(cmd, log):
    r = subprocess.run(cmd, capture_output=True, text=True)
    open(log, 'w').write(r.stdout + r.stderr)
    return r.returncode, r.stdout + r.stderr


def kotlinc(state, cand):
    kts = sorted(p for p in cand if p.endswith('.kt'))
    out = os.path.join(WORK, 'kotlin-classes')
    subprocess.run(['rm', '-rf', out])
    if not kts:
        return set(), out
    javas = sorted(os.path.join(ROOT, p) for p in cand if p.endswith('.java'))
    argf = os.path.join(WORK, 'kotlinc.args')
    res = os.path.join(ROOT, 'src/main/res')
    args = ['-d', out, '-jvm-target', '17', '-no-stdlib', '-no-reflect', '-nowarn',
            '-Xskip-metadata-version-check', '-Xnullability-annotations=@android.annotation:ignore', '-language-version', '1.8', '-opt-in=kotlin.ExperimentalStdlibApi',
            '-Xplugin=' + os.path.join(T, 'tools/android-extensions.jar'),
            '-Xplugin=' + os.path.join(T, 'tools/parcelize.jar'),
            '-P', 'plugin:org.jetbrains.kotlin.android:package=' + PKG,
            '-P', 'plugin:org.jetbrains.kotlin.android:variant=main;' + res,
            '-P', 'plugin:org.jetbrains.kotlin.android:features=views',
            '-classpath', ':'.join(state.cp + [os.path.join(T, 'classes')])]
    args += [os.path.join(ROOT, p) for p in kts] + javas + [os.path.join(T, 'generated-sources', 'r')]
    open(argf, 'w').write('\n'.join('"%s"' % a.replace('\\', '\\\\').replace('"', '\\"') for a in args))
    rc, txt = run(['java', '-Xmx6g', '-Xss8m', '-cp', kotlinc_cp(),
                   'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + argf], os.path.join(WORK, 'kotlinc.log'))
    bad = set()
    for line in txt.splitlines():
        if not (line.startswith('e:') or ' error:' in line):
            continue
        m = re.search(r'(?:^e: |^)(?:file://)?(\S+?\.(?:kt|java)):\d+', line)
        if m:
            bad.add(os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT))
    if rc != 0 and not bad:
        sys.exit('kotlinc failed without file errors; see ' + os.path.join(WORK, 'kotlinc.log'))
    return bad, out


def javac(state, cand, kout):
    javas = sorted(p for p in cand if p.endswith('.java'))
    out = os.path.join(WORK, 'java-classes')
    subprocess.run(['rm', '-rf', out])
    os.makedirs(out)
    gen = [os.path.join(d, f) for d, _, fs in os.walk(os.path.join(T, 'generated-sources', 'r')) for f in fs]
    argf = os.path.join(WORK, 'javac.args')
    open(argf, 'w').write('\n'.join([os.path.join(ROOT, p) for p in javas] + gen))
    cp = ':'.join(state.cp + [os.path.join(T, 'classes'), kout])
    rc, txt = run(['javac', '-J-Xmx6g', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000',
                   '-implicit:none', '-sourcepath', '', '-d', out, '-cp', cp, '@' + argf], os.path.join(WORK, 'javac.log'))
    bad = {os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT) for m in ERR.finditer(txt)}
    if rc != 0 and not bad:
        sys.exit('javac failed without file errors; see ' + os.path.join(WORK, 'javac.log'))
    return bad


KEPT = '# Kept out on purpose (bringin.py keeps this part):'


def kept_out():
    kept, on = {}, False
    if os.path.exists('out-of-build.txt'):
        for line in open('out-of-build.txt'):
            if line.startswith(KEPT):
                on = True
            elif on and line.strip() and not line.startswith('#'):
                p, _, why = line.partition('#')
                kept[p.strip()] = why.strip()
    return kept


def main():
    os.makedirs(WORK, exist_ok=True)
    cp = [e for e in open(os.path.join(T, 'classpath.txt')).read().strip().split(':') if e]
    state = State(cp)
    every = set(state.srcs)
    kept = kept_out()
    open(os.path.join(WORK, 'snapshot.txt'), 'w').write('\n'.join(sorted(every)) + '\n')
    if '--keep-out' in sys.argv:
        out = set()
        if os.path.exists('out-of-build.txt'):
            out = {l.split('#')[0].strip() for l in open('out-of-build.txt')} - {''}
        extra = {a for a in sys.argv[1:] if not a.startswith('--')}
        cand = (every - out) | extra
    else:
        cand = set(every)
    cand = prune(state, cand - set(kept), set())
    print('after import check: %d of %d' % (len(cand), len(every)), flush=True)
    while True:
        bad, kout = kotlinc(state, cand)
        if bad:
            cand = prune(state, cand, bad)
            print('kotlinc: -%d -> %d' % (len(bad), len(cand)), flush=True)
            continue
        bad = javac(state, cand, kout)
        if bad:
            cand = prune(state, cand, bad)
            print('javac: -%d -> %d' % (len(bad), len(cand)), flush=True)
            continue
        break
    out = sorted(every - cand - set(kept))
    with open('out-of-build.txt', 'w') as f:
        f.write('# Source files left out of the build for now (tools/prebuild.py skips them; tools/bringin.py rewrites this list).\n')
        f.write('\n'.join(out) + '\n')
        f.write(KEPT + '\n' + ''.join('%s  # %s\n' % (p, why) for p, why in sorted(kept.items())))
    print('in: %d, out: %d' % (len(cand), len(out)))


if __name__ == '__main__':
    main()
