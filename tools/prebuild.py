#!/usr/bin/env python3
"""Prepares the build (run by Maven in generate-sources, from the project's root).

- links every file of src/main/java not named in out-of-build.txt, and every file of stubs/,
  into target/src-in (the compiled source root);
- unpacks the AAR libraries: classes into target/classes (test-only AARs into target/test-classes),
  their res (rewritten for Debian's aapt v1) into target/aar-res;
- links the app's resources with aapt: R.java for the app package, R.txt, resources.ap_;
- writes one R class per library package from the library's R.txt with the app's final values;
- writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

PKG = sys.argv[1] if len(sys.argv) > 1 else 'cn.valririo.www.valririo_pos_android_new.kdsV2Valririo'
ROOT = os.path.abspath('.')
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def out_list():
    out = set()
    if os.path.exists('out-of-build.txt'):
        for line in open('out-of-build.txt', encoding='utf-8'):
            line = line.split('#', 1)[0].strip()
            if line:
                out.add(line)
    return out


def link_sources():
    dst = os.path.join(T, 'src-in')
    shutil.rmtree(dst, ignore_errors=True)
    out = out_list()
    n_in = n_out = 0
    for base in ('src/main/java', 'stubs'):
        for d, _, files in os.walk(base):
            for f in files:
                if not f.endswith(('.java', '.kt')):
                    continue
                p = os.path.join(d, f)
                if p in out:
                    n_out += 1
                    continue
                n_in += 1
                q = os.path.join(dst, os.path.relpath(p, base))
                os.makedirs(os.path.dirname(q), exist_ok=True)
                os.symlink(os.path.join(ROOT, p), q)
    print('prebuild: %d source files in the build, %d out (out-of-build.txt)' % (n_in, n_out))


def unzip_jar_into(jar_bytes_path, dest):
    with zipfile.ZipFile(jar_bytes_path) as z:
        for n in z.namelist():
            if n.endswith('/') or (n.startswith('META-INF/') and not n.endswith('.kotlin_module')):
                continue
            z.extract(n, dest)


def fix_aar_res(src, dst):
    shutil.copytree(src, dst)
    for p in glob.glob(os.path.join(dst, 'values*', '*.xml')):
        s = open(p, encoding='utf-8').read()
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        t = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', t)
        t = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', t)
        t = '\n'.join(l for l in t.split('\n') if 'android:lStar' not in l)
        if t != s:
            open(p, 'w', encoding='utf-8').write(t)
    for p in glob.glob(os.path.join(dst, '*', '*.xml')):
        s = open(p, encoding='utf-8').read()
        if 'android:lStar' in s:
            s = re.sub(r'\s*android:lStar="[^"]*"', '', s)
            open(p, 'w', encoding='utf-8').write(s)


VALUE_RE = re.compile(r'<(\w[\w-]*)\s+(?:[^>]*?\s)?name="([^"]+)"')


def defined(res, seen):
    """Adds the (type, name) pairs a res dir defines to seen; deletes the files of a library's res
    dir that define a pair already defined (the app's, or an earlier library's, wins)."""
    for d in sorted(glob.glob(os.path.join(res, '*'))):
        kind = os.path.basename(d).split('-')[0]
        for f in sorted(glob.glob(os.path.join(d, '*'))):
            if kind == 'values':
                for tag, name in VALUE_RE.findall(open(f, encoding='utf-8').read()):
                    t = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)
                    if t == 'item':
                        continue
                    seen.add((t, name))
                continue
            key = (kind, os.path.basename(f).split('.')[0])
            if key in seen and not res.endswith('src/main/res'):
                os.remove(f)
            seen.add(key)


def unpack_aars():
    """Returns [(package, R.txt path)] of the main AARs, and the list of their res dirs."""
    work = os.path.join(T, 'aar-res')
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(work)
    main = sorted(glob.glob(os.path.join(T, 'aars/main/*.aar')))
    main_names = {os.path.basename(a) for a in main}
    test_only = [a for a in sorted(glob.glob(os.path.join(T, 'aars/all/*.aar')))
                 if os.path.basename(a) not in main_names]
    libs, res_dirs = [], []
    seen = set()
    if os.path.isdir('src/main/res'):
        defined('src/main/res', seen)
    for aar, dest in [(a, os.path.join(T, 'classes')) for a in main] + \
                     [(a, os.path.join(T, 'test-classes')) for a in test_only]:
        name = os.path.basename(aar)[:-4]
        x = os.path.join(work, name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(x)
        for jar in [os.path.join(x, 'classes.jar')] + glob.glob(os.path.join(x, 'libs', '*.jar')):
            if os.path.exists(jar):
                unzip_jar_into(jar, dest)
        if dest.endswith('test-classes'):
            continue
        man = open(os.path.join(x, 'AndroidManifest.xml'), encoding='utf-8').read()
        pkg = re.search(r'package="([^"]+)"', man).group(1)
        if os.path.isdir(os.path.join(x, 'res')) and os.listdir(os.path.join(x, 'res')):
            fix_aar_res(os.path.join(x, 'res'), os.path.join(x, 'res-aapt'))
            res_dirs.append(os.path.join(x, 'res-aapt'))
            defined(os.path.join(x, 'res-aapt'), seen)
        if os.path.exists(os.path.join(x, 'R.txt')) and os.path.getsize(os.path.join(x, 'R.txt')):
            libs.append((pkg, os.path.join(x, 'R.txt')))
    return libs, res_dirs


def run_aapt(res_dirs):
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
           '-M', 'src/main/AndroidManifest.xml']
    if os.path.isdir('src/main/res'):
        cmd += ['-S', 'src/main/res']
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    cmd += ['-I', FRAMEWORK, '-J', gen, '--output-text-symbols', T, '-F', os.path.join(T, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    return gen


def library_r(libs, gen):
    final = {}
    for line in open(os.path.join(T, 'R.txt'), encoding='utf-8'):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            final[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    done = {PKG}
    for pkg, rtxt in libs:
        if pkg in done:
            continue
        done.add(pkg)
        types = {}
        for line in open(rtxt, encoding='utf-8'):
            parts = line.split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in final:
                types.setdefault(parts[1], []).append(parts[2])
        out = ['package %s;' % pkg, '', 'public final class R {']
        for t in sorted(types):
            out.append('  public static final class %s {' % t)
            for n in types[t]:
                kind, val = final[(t, n)]
                if kind == 'int[]':
                    out.append('    public static final int[] %s = %s;' % (n, val))
                else:
                    out.append('    public static final int %s = %s;' % (n, val))
            out.append('  }')
        out.append('}')
        d = os.path.join(gen, *pkg.split('.'))
        os.makedirs(d, exist_ok=True)
        open(os.path.join(d, 'R.java'), 'w', encoding='utf-8').write('\n'.join(out) + '\n')


def test_config():
    d = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    assets = os.path.join(ROOT, 'src/main/assets')
    with open(os.path.join(d, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_merged_resources=%s\n' % os.path.join(ROOT, 'src/main/res'))
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % PKG)


def main():
    os.makedirs(T, exist_ok=True)
    link_sources()
    libs, res_dirs = unpack_aars()
    gen = run_aapt(res_dirs)
    # every resource id that a first-commit file holds must keep its value
    subprocess.run([sys.executable, os.path.join(ROOT, 'tools', 'check_pins.py'), os.path.join(T, 'R.txt')], check=True)
    library_r(libs, gen)
    test_config()
    # layouts against the code that uses them: prints each view that differs and stops the build
    subprocess.run([sys.executable, os.path.join(ROOT, 'tools', 'check_layouts.py')], check=True)


if __name__ == '__main__':
    main()
