#!/usr/bin/env python3
"""Checks aapt's R.txt against the resource ids that the first commit's sources hold.

Usage: check_pins.py R.txt [--tree DIR] [--refs DIR]
  R.txt       the --output-text-symbols file of the app's aapt run
  --tree DIR  read the pinned constants from DIR (a java source root) instead of the first commit
  --refs DIR  also check that every R.<type>.<name> used under DIR (java source root) is in R.txt

Pinned constants: every `name = 0x7f...` / `name = 21xxxxxxxx` in a .java/.kt file (holder classes
such as app/resources/StringIds, me/Id, resids/*, widget/Styleable ...), typed by the value's type
byte, and the int[] styleable arrays.  A name that the sources pin to two values must get one of them
(the other is reported).  Exit status 1 on any mismatch or missing name.
"""
import os, re, subprocess, sys
from collections import defaultdict

FIRST = '4f501fde92e77d388de90e8d7e04fc56e8dc48be'
TYPES = {0x01: 'anim', 0x02: 'animator', 0x03: 'array', 0x04: 'attr', 0x05: 'bool', 0x06: 'color', 0x07: 'dimen',
         0x08: 'drawable', 0x09: 'font', 0x0a: 'id', 0x0b: 'integer', 0x0c: 'interpolator', 0x0d: 'layout',
         0x0e: 'menu', 0x0f: 'mipmap', 0x10: 'plurals', 0x11: 'raw', 0x12: 'string', 0x13: 'style'}
LIT = r'(0x7[fF][0-9a-fA-F]{6}|21[34]\d{7})\b'


def sources(tree):
    if tree:
        for dp, dn, fn in os.walk(tree):
            for f in fn:
                if f.endswith(('.java', '.kt')):
                    p = os.path.join(dp, f)
                    yield p, open(p, encoding='utf-8', errors='replace').read()
        return
    names = subprocess.run(['git', 'ls-tree', '-r', '--name-only', FIRST], capture_output=True, text=True,
                           check=True).stdout.split('\n')
    names = [n for n in names if n.endswith(('.java', '.kt'))]
    out = subprocess.run(['git', 'cat-file', '--batch'], input=''.join(FIRST + ':' + n + '\n' for n in names).encode(),
                         capture_output=True, check=True).stdout
    i = 0
    for n in names:
        nl = out.index(b'\n', i)
        size = int(out[i:nl].split()[2])
        yield n, out[nl + 1:nl + 1 + size].decode('utf-8', 'replace')
        i = nl + 1 + size + 1


def read_rtxt(path):
    r, arrays = {}, {}
    for line in open(path):
        p = line.split(None, 3)
        if len(p) < 4:
            continue
        kind, typ, name, val = p
        if kind == 'int[]':
            arrays[name] = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', val)]
        elif typ != 'styleable':
            r[(typ, name)] = int(val.strip(), 16)
    return r, arrays


def main(argv):
    if len(argv) < 2:
        print(__doc__)
        return 2
    rtxt = argv[1]
    tree = argv[argv.index('--tree') + 1] if '--tree' in argv else None
    refs = argv[argv.index('--refs') + 1] if '--refs' in argv else None
    r, arrays = read_rtxt(rtxt)
    pins = defaultdict(lambda: defaultdict(set))
    parr = []
    for path, text in sources(tree):
        if not re.search(LIT, text):
            continue
        for m in re.finditer(r'\b([A-Za-z_]\w*)\s*=\s*' + LIT, text):
            v = int(m.group(2), 0)
            if v >> 24 == 0x7f and ((v >> 16) & 0xff) in TYPES:
                pins[(TYPES[(v >> 16) & 0xff], m.group(1))][v].add(path)
        for m in re.finditer(r'R\.(\w+)\.(\w+)\s*=\s*' + LIT, text):  # e.g. a log line naming an id
            pins[(m.group(1), m.group(2))][int(m.group(3), 0)].add(path)
        for m in re.finditer(r'int\s*\[\]\s*(\w+)\s*=\s*new\s+int\s*\[\]\s*\{([^}]*)\}', text):
            vals = [int(x, 0) for x in re.findall(LIT, m.group(2))]
            if vals:
                parr.append((path, m.group(1), vals))
    bad = ok = 0
    for (t, n), vals in sorted(pins.items()):
        got = r.get((t, n))
        if got is None:
            print('MISSING  %s/%s (pinned %s)' % (t, n, ', '.join(hex(v) for v in vals)))
            bad += 1
        elif got not in vals:
            print('MISMATCH %s/%s = 0x%08x, sources pin %s' % (t, n, got, ', '.join(
                '%s (%s)' % (hex(v), ' '.join(sorted(f))) for v, f in vals.items())))
            bad += 1
        else:
            ok += 1
            if len(vals) > 1:
                print('note: %s/%s = 0x%08x; the sources also pin %s' % (t, n, got, ', '.join(
                    '%s (%s)' % (hex(v), ' '.join(sorted(f))) for v, f in vals.items() if v != got)))
    for path, name, vals in parr:
        if arrays.get(name) != vals:
            print('MISMATCH styleable %s = %s, %s holds %s' % (
                name, [hex(x) for x in arrays.get(name, [])], path, [hex(x) for x in vals]))
            bad += 1
        else:
            ok += 1
    print('pinned ids: %d match, %d wrong or missing' % (ok, bad))
    if refs:
        missing = defaultdict(set)
        alias = {'ViewIds': 'id', 'ids': 'id', 'IdRes2': 'id', 'id_2': 'id'}
        for path, text in sources(refs):
            text = re.sub(r'//[^\n]*|/\*.*?\*/', ' ', text, flags=re.S)
            for m in re.finditer(r'(?<![\w.])((?:[a-z_]\w*\.)*)R\.(\w+)\.(\w+)\b(?!\s*\()', text):
                if m.group(1) in ('android.',) or m.group(1).startswith('androidx.'):
                    continue
                t = alias.get(m.group(2), m.group(2))
                if (t, m.group(3)) not in r and not (t == 'styleable' and m.group(3) in arrays):
                    missing[(t, m.group(3))].add(os.path.relpath(path, refs))
        for (t, n), fs in sorted(missing.items()):
            print('UNDEFINED R.%s.%s used in %s' % (t, n, ' '.join(sorted(fs)[:3])))
        print('R references: %d names undefined' % len(missing))
        bad += len(missing)
    return 1 if bad else 0


if __name__ == '__main__':
    sys.exit(main(sys.argv))
