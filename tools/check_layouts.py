#!/usr/bin/env python3
"""Checks the layouts of src/main/res/layout against the code that uses them (run from the project's root).

Reports each view whose class, parent, container or params differ from what its users need:
- ButterKnife *_ViewBinding classes and view-binding classes in databinding/ (required ids, bound types, root type);
- casts of findViewById / getView / layout inflation ((T) x.findViewById(..), findViewById<T>(..), .. as T,
  a field of type T assigned from findViewById);
- v.findViewById(id) where v is itself a view of the layout: id must sit inside v (also through a Kotlin
  function that looks ids up in a view it is handed, e.g. bindTicketDetail(.., pars_ll, ..));
- fragment containers: an activity's pushFragment/addFragment/showFragment/replaceFragment.. and a fragment's
  switchContent/addContent need content_ll; .add/.replace/addContentTo/addFragmentTo(.., R.id.x) need x;
- (X.LayoutParams) v.getLayoutParams(): v's parent is an X;
- lists and grids have a size (match_parent or a weight) and adapter rows wrap their height;
- buttons and check boxes that the code neither labels nor fills have a text.
Class relations come from the sources, target/classes and the jars of target/classpath.txt.
Exit status 1 when something is reported (`--quiet` prints only the count).
"""
import glob, os, re, sys, zipfile
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
LAYOUT = 'src/main/res/layout'
IDREF = r'(?:\bR\.id|\bViewIds|\bIdRes2|\bItemViewIds)\.(\w+)'
LISTS = ('ListView', 'GridView', 'RecyclerView', 'ExpandableListView')   # the Static/NonScroll ones wrap their rows
GROUPS = ('LinearLayout', 'RelativeLayout', 'FrameLayout', 'ConstraintLayout')
LABELLED = ('Button', 'CheckBox', 'RadioButton', 'ToggleButton', 'AppCompatButton', 'Switch', 'SwitchCompat')


# ---------------------------------------------------------------- layouts
class Node:
    def __init__(self, tag, el, parent):
        self.tag, self.el, self.parent, self.children = tag, el, parent, []
        self.id = None

    def attr(self, name):
        return self.el.get(A + name)

    def ancestors(self):
        p = self.parent
        while p is not None:
            yield p
            p = p.parent


def load(name, parent=None, stack=()):
    path = os.path.join(LAYOUT, name + '.xml')
    if name in stack or not os.path.exists(path):
        return []
    root = ET.parse(path).getroot()

    def build(el, par):
        if el.tag == 'include':
            inc = (el.get('layout') or '').replace('@layout/', '')
            nodes = load(inc, par, stack + (name,))
            if nodes and el.get(A + 'id'):
                nodes[0].id = el.get(A + 'id').split('/')[-1]
            return nodes
        if el.tag == 'merge':
            return [n for c in el for n in build(c, par)]
        n = Node(el.tag, el, par)
        if el.get(A + 'id'):
            n.id = el.get(A + 'id').split('/')[-1]
        for c in el:
            n.children += build(c, n)
        return [n]
    return build(root, parent)


class Layout:
    def __init__(self, name):
        self.name = name
        nodes = load(name)
        self.root = nodes[0] if nodes else None
        self.ids, self.all = {}, {}
        stack = list(reversed(nodes))
        while stack:                 # depth first, in document order, as findViewById searches
            n = stack.pop()
            if n.id:
                self.ids.setdefault(n.id, n)
                self.all.setdefault(n.id, []).append(n)
            stack += reversed(n.children)

    def inside(self, inner, outer):
        return any(o in n.ancestors() for n in self.all.get(inner, ()) for o in self.all.get(outer, ()))


LAYOUTS = {os.path.basename(p)[:-4]: None for p in glob.glob(os.path.join(LAYOUT, '*.xml'))}


def layout(name):
    if name in LAYOUTS and LAYOUTS[name] is None:
        LAYOUTS[name] = Layout(name)
    return LAYOUTS.get(name)


# ---------------------------------------------------------------- classes
class Classes:
    def __init__(self, files):
        self.src = {}          # fqn -> (super simple/qualified name, file)
        self.simple = {}       # simple -> set of fqn
        for p, text in files.items():
            pkg = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
            pkg = pkg.group(1) if pkg else ''
            for m in re.finditer(r'\bclass\s+(\w+)\b([^{;]*)', text):
                name, rest = m.group(1), m.group(2)
                sup = None
                j = re.search(r'\bextends\s+([\w.]+)', rest)
                if j:
                    sup = j.group(1)
                elif p.endswith('.kt'):
                    k = re.search(r'(?:^|\))\s*:\s*([\w.]+)\s*(?:<[^>]*>)?\s*\(', rest)
                    sup = k.group(1) if k else None
                fqn = pkg + '.' + name
                self.src[fqn] = (sup, p)
                self.simple.setdefault(name, set()).add(fqn)
        self.zips, self.names = [], {}
        cp = 'target/classpath.txt'
        jars = open(cp).read().strip().split(':') if os.path.exists(cp) else []
        for j in jars:
            if j.endswith('.jar') and os.path.exists(j):
                z = zipfile.ZipFile(j)
                for n in z.namelist():
                    if n.endswith('.class'):
                        self.names.setdefault(n, z)
        self.files = files
        self.cache = {}

    def resolve(self, name, ctx=None):
        """Fully qualified name of a class named in a layout tag or in the source file ctx."""
        name = name.split('<')[0].strip().rstrip('?').replace('$', '.')
        if '.' in name and name[0].islower():
            return name
        first = name.split('.')[0]
        if ctx:
            text = self.files.get(ctx, '')
            m = re.search(r'^\s*import\s+([\w.]+)\s+as\s+' + first + r'\s*$', text, re.M)
            if m:
                return m.group(1) + name[len(first):]
            m = re.search(r'^\s*import\s+([\w.]+\.' + first + r')\b\s*;?\s*$', text, re.M)
            if m:
                return m.group(1) + name[len(first):]
            pkg = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
            if pkg and pkg.group(1) + '.' + first in self.src:
                return pkg.group(1) + '.' + name
        for p in ('android.widget.', 'android.view.', 'android.webkit.'):
            if self.exists(p + name):
                return p + name
        c = self.simple.get(first, ())
        return (next(iter(c)) + name[len(first):]) if len(c) == 1 else name

    def exists(self, fqn):
        return fqn in self.src or self.classfile(fqn) is not None

    def classfile(self, fqn):
        parts = fqn.split('.')
        for i in range(len(parts) - 1, 0, -1):   # nested classes: a.b.C.D -> a/b/C$D
            path = '/'.join(parts[:i]) + '/' + '$'.join(parts[i:]) + '.class'
            local = os.path.join('target/classes', path)
            if os.path.exists(local):
                return open(local, 'rb').read()
            if path in self.names:
                return self.names[path].read(path)
        return None

    def superclass(self, fqn):
        if fqn in self.cache:
            return self.cache[fqn]
        sup = None
        if fqn in self.src:
            s, p = self.src[fqn]
            sup = self.resolve(s, p) if s else 'java.lang.Object'
        else:
            data = self.classfile(fqn)
            if data:
                sup = super_name(data)
        self.cache[fqn] = sup
        return sup

    def is_a(self, fqn, base):
        seen = 0
        while fqn and seen < 40:
            if fqn == base or fqn.split('.')[-1] == base.split('.')[-1] and not self.exists(base):
                return True
            fqn = self.superclass(fqn)
            seen += 1
        return False


def super_name(data):
    """The superclass named by a class file."""
    i, n = 10, int.from_bytes(data[8:10], 'big')
    utf, cls = {}, {}
    k = 1
    while k < n:
        tag = data[i]
        if tag == 1:
            ln = int.from_bytes(data[i + 1:i + 3], 'big')
            utf[k] = data[i + 3:i + 3 + ln].decode('utf-8', 'replace')
            i += 3 + ln
        elif tag == 7:
            cls[k] = int.from_bytes(data[i + 1:i + 3], 'big')
            i += 3
        elif tag in (5, 6):
            i += 9
            k += 1
        elif tag in (3, 4, 9, 10, 11, 12, 17, 18):
            i += 5
        elif tag == 15:
            i += 4
        else:                     # 8, 16, 19, 20
            i += 3
        k += 1
    sup = int.from_bytes(data[i + 4:i + 6], 'big')
    return utf[cls[sup]].replace('/', '.').replace('$', '.') if sup else None


# ---------------------------------------------------------------- sources
def read_sources():
    out = set()
    if os.path.exists('out-of-build.txt'):
        out = {l.split('#', 1)[0].strip() for l in open('out-of-build.txt', encoding='utf-8')}
    files = {}
    for base in ('src/main/java', 'stubs'):
        for p in glob.glob(base + '/**/*.java', recursive=True) + glob.glob(base + '/**/*.kt', recursive=True):
            if p not in out:
                files[p] = open(p, encoding='utf-8', errors='replace').read()
    return files


HOSTCALL = (r'(?:[aA]ctivity|getActivity\(\)|requireActivity\(\)|\bact)(?:\s+as\??\s+\w+)?\)?!*\??\.(?:pushFragment|addFragment|showFragment|'
            r'replaceFragment|openFragment|showPopup|showDialogFragment|showPopFragment|addContent)\(')


def arguments(text, start):
    """The arguments of the call whose '(' ends just before start, split at its own commas."""
    args, depth, cur = [], 0, ''
    for ch in text[start:start + 2000]:
        if ch in '([{':
            depth += 1
        elif ch in ')]}':
            if depth == 0:
                break
            depth -= 1
        if ch == ',' and depth == 0:
            args.append(cur.strip())
            cur = ''
        else:
            cur += ch
    return args + [cur.strip()]


def m_pos(text, word):
    return text.find(word)


def strip_comments(text):
    text = re.sub(r'/\*.*?\*/', lambda m: '\n' * m.group(0).count('\n'), text, flags=re.S)
    return re.sub(r'(?m)(?<!:)//.*$', '', text)


def line_of(text, pos):
    return text.count('\n', 0, pos) + 1


class Check:
    def __init__(self):
        self.files = {p: strip_comments(t) for p, t in read_sources().items()}
        self.cls = Classes(self.files)
        self.by_name = {}
        for p in self.files:
            self.by_name.setdefault(os.path.basename(p).rsplit('.', 1)[0], []).append(p)
        self.found = set()
        self.hosts, self.held = set(), set()   # fragment containers; groups the code fills with views

    def report(self, where, lay, what):
        self.found.add('%s: %s: %s' % (lay, what, where))

    def layouts_of(self, p):
        return [n for n in dict.fromkeys(re.findall(r'\bR\.layout\.(\w+)', self.files[p])) if layout(n)]

    def content_layouts(self, p):
        t = self.files[p]
        own = re.findall(r'(?:setContentView\(\s*|getLayoutId\(\)[^{=]*[{=]\s*(?:return\s+)?)R\.layout\.(\w+)', t)
        own = [n for n in own if layout(n)]
        if own or re.search(r'class\s+\w+[^{]*?(?:extends|:)\s*\w*Activity\b', self.files[p]):
            return own
        return self.layouts_of(p)

    def pick(self, lays, ids):
        """The layout among lays that holds most of ids."""
        best = max(lays, key=lambda n: sum(1 for i in ids if i in layout(n).ids), default=None)
        return best

    def need_class(self, where, p, lay, vid, want, required=True):
        node = layout(lay).ids.get(vid)
        if node is None:
            if required:
                self.report(where, lay, 'no view %s (%s)' % (vid, want))
            return
        have = self.cls.resolve(node.tag)
        need = self.cls.resolve(want, p)
        if need.split('.')[-1] in ('View', 'T', 'V', 'Any') or self.cls.is_a(have, need):
            return
        self.report(where, lay, '%s is %s, code needs %s' % (vid, node.tag, want))

    # ButterKnife and view-binding classes
    def bindings(self):
        for p, t in self.files.items():
            base = os.path.basename(p)
            if base.endswith('_ViewBinding.java'):
                target = base[:-len('_ViewBinding.java')].split('$')[0]
                srcs = [q for q in self.by_name.get(target, []) if os.path.dirname(q) == os.path.dirname(p)]
                lays = [n for q in srcs for n in self.content_layouts(q)] if '$' not in base else \
                    [n for q in srcs for n in self.layouts_of(q)]
                uses = []
                for m in re.finditer(r'findRequiredViewAsType\(\s*\w+,\s*' + IDREF + r',[^;]*?(\w+)\.class', t):
                    uses.append((m.group(1), m.group(2), True, m.start()))
                for m in re.finditer(r'findOptionalViewAsType\(\s*\w+,\s*' + IDREF + r',[^;]*?(\w+)\.class', t):
                    uses.append((m.group(1), m.group(2), False, m.start()))
                for m in re.finditer(r'castView\(\s*\w+,\s*' + IDREF + r',[^;]*?(\w+)\.class', t):
                    uses.append((m.group(1), m.group(2), True, m.start()))
                for m in re.finditer(r'findRequiredView\(\s*\w+,\s*' + IDREF, t):
                    uses.append((m.group(1), 'View', True, m.start()))
                lay = self.pick(lays, [u[0] for u in uses])
                if not lay or not any(u[0] in layout(lay).ids for u in uses):
                    continue
                for vid, want, req, pos in uses:
                    self.need_class('%s:%d' % (p, line_of(t, pos)), p, lay, vid, want, req)
            elif '/databinding/' in p and base.endswith('Binding.java'):
                m = re.search(r'inflate\(R\.layout\.(\w+)', t)
                lay = m.group(1) if m else re.sub(r'(?<!^)([A-Z])', r'_\1', base[:-len('Binding.java')]).lower()
                if not layout(lay):
                    continue
                r = re.search(r'public\s+(\w+)\s+getRoot\(\)', t)
                if r and r.group(1) != 'View':
                    root = layout(lay).root
                    if root is not None and not self.cls.is_a(self.cls.resolve(root.tag), self.cls.resolve(r.group(1), p)):
                        self.report('%s:%d' % (p, line_of(t, r.start())), lay, 'root is %s, code needs %s' % (root.tag, r.group(1)))
                for m in re.finditer(r'id = ' + IDREF + r';\s*(\w+) \w+ = ViewBindings\.findChildViewById', t):
                    self.need_class('%s:%d' % (p, line_of(t, m.start())), p, lay, m.group(1), m.group(2))

    # casts of lookups, parents, containers, params
    def code(self):
        funs = self.view_param_funs()
        for p, t in self.files.items():
            if p.endswith('_ViewBinding.java') or '/databinding/' in p:
                continue
            lays = self.layouts_of(p)
            synth = re.findall(r'import kotlinx\.android\.synthetic\.main\.(\w+)', t)
            lays += [s for s in synth if layout(s) and s not in lays]
            for b in re.findall(r'\b(\w+Binding)\.(?:inflate|bind)\(', t):
                for q in self.by_name.get(b, []):
                    m = re.search(r'inflate\(R\.layout\.(\w+)', self.files[q])
                    if m and layout(m.group(1)) and m.group(1) not in lays:
                        lays.append(m.group(1))
            if not lays:
                continue
            where = lambda pos: '%s:%d' % (p, line_of(t, pos))
            fields = {}   # variable -> id of the view it holds
            for m in re.finditer(r'@BindView\(\(?' + IDREF + r'\)?\)\s*(?:@\w+\s*)*(?:public |private |protected )?[\w.<>]+\s+(\w+)', t):
                fields[m.group(2)] = m.group(1)
            for m in re.finditer(r'\b(\w+)\s*=\s*(?:\([\w.]+\)\s*)?(?:\w+\.)?findViewById(?:<[\w.]+>)?\(\s*' + IDREF, t):
                fields.setdefault(m.group(1), m.group(2))
            binding = [q for q in self.by_name.get(os.path.basename(p).rsplit('.', 1)[0] + '_ViewBinding', [])]
            for q in binding:
                for m in re.finditer(r'target\.(\w+) = [^;]*?' + IDREF, self.files[q]):
                    fields.setdefault(m.group(1), m.group(2))
            ids = lambda v: fields.get(v) or (v if synth and any(v in layout(s).ids for s in synth) else None)
            checks = []
            pat = [r'\(\s*([\w.]+)\s*\)\s*(?:[\w.()]+\.)?(?:findViewById|getView|findCachedView)\(\s*' + IDREF,
                   r'(?:findViewById|getView|findCachedView)<([\w.]+)>\(\s*' + IDREF,
                   r'(?:findViewById|getView|findCachedView)\(\s*' + IDREF + r'\s*\)\s*as\??\s+([\w.]+)']
            for k, rx in enumerate(pat):
                for m in re.finditer(rx, t):
                    cl, vid = (m.group(2), m.group(1)) if k == 2 else (m.group(1), m.group(2))
                    checks.append((vid, cl, m.start()))
            for m in re.finditer(r'\b(\w+)\s*=\s*(?:\w+\.)?findViewById\(\s*' + IDREF + r'\s*\)\s*;', t):
                d = re.search(r'(?:^|[\s(])([A-Z][\w.]*)(?:<[^>]*>)?\s+' + m.group(1) + r'\s*[;=,)]', t)
                if d:
                    checks.append((m.group(2), d.group(1), m.start()))
            for vid, cl, pos in checks:
                if not re.match(r'^[A-Z]\w*(\.[A-Z]\w*)*$', cl) or cl.split('.')[-1].isupper():
                    continue
                cand = [n for n in lays if vid in layout(n).ids]
                if not cand and not re.search(r'\b(?:abstract|open) class', t):
                    self.report(where(pos), lays[0], 'no view %s (%s)' % (vid, cl))
                if cand and not any(self.cls.is_a(self.cls.resolve(layout(n).ids[vid].tag),
                                                  self.cls.resolve(cl, p)) for n in cand):
                    self.need_class(where(pos), p, cand[0], vid, cl)
            # lookups inside a view of the layout
            pairs = []
            for m in re.finditer(r'\b(\w+)\s*\.\s*findViewById(?:<[\w.]+>)?\(\s*' + IDREF, t):
                if ids(m.group(1)):
                    pairs.append((ids(m.group(1)), m.group(2), m.start()))
            for m in re.finditer(r'\b(\w+)\(', t):
                if m.group(1) in funs and not re.match(r'fun\s', t[max(0, m.start() - 4):m.start()]):
                    args = arguments(t, m.end())
                    for i, inner in funs[m.group(1)]:
                        if i < len(args) and ids(args[i]):
                            pairs += [(ids(args[i]), x, m.start()) for x in inner]
            for outer, inner, pos in pairs:
                for n in lays:
                    lay = layout(n)
                    if outer in lay.ids and inner not in lay.ids:
                        self.report(where(pos), n, 'no view %s inside %s' % (inner, outer))
                    elif outer in lay.ids and inner in lay.ids and not lay.inside(inner, outer):
                        self.report(where(pos), n, '%s is not inside %s' % (inner, outer))
            # a view handed to another binding's bind(): its type and the ids under it are that binding's
            for m in re.finditer(r'\b(\w+Binding)\.bind\(\s*([^;\n]*)', t):
                arg = m.group(2)
                y = re.search(IDREF, arg)
                y = y.group(1) if y else re.sub(r'([A-Z])', r'_\1', (re.findall(r'\.(\w+)', arg) or [''])[-1]).lower()
                for q in self.by_name.get(m.group(1), []):
                    bt = self.files[q]
                    r = re.search(r'public\s+(\w+)\s+getRoot\(\)', bt)
                    inner = re.findall(r'id = ' + IDREF + r';', bt)
                    for n in lays:
                        node = layout(n).ids.get(y)
                        if node is None or node is layout(n).root:
                            continue
                        if r and not self.cls.is_a(self.cls.resolve(node.tag), self.cls.resolve(r.group(1), q)):
                            self.report(where(m.start()), n, '%s is %s, %s needs %s' % (y, node.tag, m.group(1), r.group(1)))
                        for x in inner:
                            v = layout(n).ids.get(x)
                            if v is None or not any(node in w.ancestors() for w in layout(n).all[x]):
                                self.report(where(m.start()), n, '%s is not inside %s' % (x, y))
            # containers
            need = [(m.group(1), m.start()) for m in re.finditer(
                r'(?:\.add|\.replace|addContentTo|pushFragmentTo)\(\s*' + IDREF + r'\s*,', t)]
            need += [(m.group(1), m.start()) for m in re.finditer(
                r'(?:addFragmentTo|showFragment|startFragment)\(\s*[^,()]+,\s*' + IDREF, t)]
            # .add(binding.keyboardContainer.id, ..): the binding's view of that name in the layouts bound here
            for m in re.finditer(r'(?:\.add|\.replace)\(\s*(?:(\w+)[!?]*\.)?(\w+)[!?]*\.id\s*,', t):
                vid = re.sub(r'([A-Z])', r'_\1', m.group(2)).lower()
                b = m.group(1) and re.search(r'\b' + m.group(1) + r'\s*(?::|=)\s*(\w+Binding)\b', t)
                bl = [re.search(r'inflate\(R\.layout\.(\w+)', self.files[q]) for q in self.by_name.get(b.group(1), [])] if b else []
                for n in [x.group(1) for x in bl if x and layout(x.group(1))] or lays:
                    node = layout(n).ids.get(vid)
                    if node is not None:
                        self.hosts.add(vid)
                        if not self.cls.is_a(self.cls.resolve(node.tag), 'android.view.ViewGroup'):
                            self.report(where(m.start()), n, 'container %s is a %s' % (vid, node.tag))
            own = self.content_layouts(p)
            cls = re.search(r'class\s+\w+[^{]*?(?:extends|:)\s*(\w+)', t)
            kind = cls.group(1) if cls else ''
            if kind.endswith('Activity'):
                for m in re.finditer(r'(?<![.\w])(?:this\.)?(?:pushFragment|addFragment|showFragment|replaceFragment|'
                                     r'openFragment|showPopup|showDialogFragment|showPopFragment|addContent)\(', t):
                    args = arguments(t, m.end())
                    if re.search(r'(?:\bfun|\bvoid)\s+$', t[max(0, m.start() - 8):m.start()]):
                        continue
                    if args[0] and (len(args) == 1 or len(args) == 2 and args[1] in ('true', 'false')):
                        need.append(('content_ll', m.start()))
                # fragments this activity starts that hand their own fragments to the host
                for f in dict.fromkeys(re.findall(r'\b([A-Z]\w*Fragment)\b', t)):
                    for q in self.by_name.get(f, []):
                        h = re.search(HOSTCALL, self.files[q])
                        if h:
                            need.append(('content_ll', m_pos(t, f)))
            elif 'Fragment' in kind or 'Dialog' in kind or kind.startswith('Pop'):
                need += [('content_ll', m.start()) for m in re.finditer(r'(?<![.\w])(?:switchContent|addContent)\(', t)]
            self.hosts |= {v for v, _ in need}
            for vid, pos in need:
                if own and not any(vid in layout(n).ids for n in own):
                    self.report(where(pos), own[0], 'no container %s' % vid)
            for vid, pos in need:
                for n in own:
                    node = layout(n).ids.get(vid)
                    if node is not None and not self.cls.is_a(self.cls.resolve(node.tag), 'android.view.ViewGroup'):
                        self.report(where(pos), n, 'container %s is a %s' % (vid, node.tag))
            # hosts named by their class: ((XActivity) getActivity()).addFragment(..), activity: XActivity
            for m in re.finditer(r'\(\s*\(\s*(\w+Activity)\s*\)\s*\w+(?:\(\))?\s*\)\s*\.\s*(?:pushFragment|addFragment|showFragment|replaceFragment)\(', t):
                for q in self.by_name.get(m.group(1), []):
                    host = self.content_layouts(q)
                    if host and not any('content_ll' in layout(n).ids for n in host):
                        self.report(where(m.start()), host[0], 'no container content_ll')
            # layout params
            for k, rx in enumerate((r'\(\s*(\w+)\.LayoutParams\s*\)\s*(\w+)\.getLayoutParams\(\)',
                                    r'\b(\w+)\.layoutParams\s+as\??\s+(\w+)\.LayoutParams')):
                for m in re.finditer(rx, t):
                    kindp, var = (m.group(1), m.group(2)) if k == 0 else (m.group(2), m.group(1))
                    vid = ids(var)
                    for n in lays:
                        node = layout(n).ids.get(vid) if vid else None
                        if node is not None and node.parent is not None and not self.cls.is_a(
                                self.cls.resolve(node.parent.tag), self.cls.resolve(kindp, p)):
                            self.report(where(m.start()), n, '%s sits in a %s, code needs %s.LayoutParams' % (vid, node.parent.tag, kindp))
            # root casts
            for rx in (r'\(\s*([\w.]+)\s*\)\s*(?:[\w.()]+\.)?inflate\(\s*R\.layout\.(\w+)',
                       r'inflate\(\s*R\.layout\.(\w+)[^()]*\)\s*as\??\s+([\w.]+)'):
                for m in re.finditer(rx, t):
                    cl, n = (m.group(1), m.group(2)) if rx.startswith('\\(') else (m.group(2), m.group(1))
                    if not self.cls.is_a(self.cls.resolve(cl, p), 'android.view.View'):
                        continue
                    if layout(n) and layout(n).root is not None and not self.cls.is_a(
                            self.cls.resolve(layout(n).root.tag), self.cls.resolve(cl, p)):
                        self.report(where(m.start()), n, 'root is %s, code needs %s' % (layout(n).root.tag, cl))

    def view_param_funs(self):
        """Kotlin functions that look ids up in a view they are handed: name -> [(arg index, [ids])]."""
        funs = {}
        for p, t in self.files.items():
            if not p.endswith('.kt'):
                continue
            for m in re.finditer(r'(?m)^fun\s+(\w+)\s*\(([^)]*)\)', t):
                body = t[m.end():]
                end = re.search(r'(?m)^(?:fun|class|object|private|internal)\b', body)
                body = body[:end.start()] if end else body
                params = [a.split(':')[0].strip() for a in m.group(2).split(',')]
                for i, a in enumerate(params):
                    inner = re.findall(r'\b' + a + r'\.findViewById(?:<[\w.]+>)?\(\s*' + IDREF, body) if a else []
                    if inner:
                        funs.setdefault(m.group(1), []).append((i, sorted(set(inner))))
        return funs

    # sizes and labels
    def looks(self):
        text = '\n'.join(self.files.values())
        code = '\n'.join(t for p, t in self.files.items() if '/databinding/' not in p)
        rows = set()
        self.clicked(text)
        for m in re.finditer(r'inflate\(\s*R\.layout\.(\w+)\s*,\s*(?:parent|viewGroup|p0|group)\b', code):
            if not m.group(1).startswith(('activity_', 'fragment_', 'dialog_', 'pop_')):
                rows.add(m.group(1))
        for m in re.finditer(r'(?:super|BaseQuickAdapter[^(]*|BaseAdapter\w*)\(\s*R\.layout\.(\w+)', text):
            rows.add(m.group(1))
        for n in LAYOUTS:
            lay = layout(n)
            if lay.root is None:
                continue
            row = n in rows or n.startswith(('adapter_', 'item_'))
            if row and lay.root.attr('layout_height') in ('match_parent', 'fill_parent'):
                self.report(LAYOUT + '/%s.xml' % n, n, 'row root fills its height')
            for vid, node in lay.ids.items():
                tag = node.tag.split('.')[-1]
                if tag in LISTS and not row and node.attr('layout_height') == 'wrap_content' and not node.attr('layout_weight'):
                    self.report(LAYOUT + '/%s.xml' % n, n, 'list %s has no size' % vid)
                if tag in LABELLED and not node.attr('text') and not node.attr('background') and not self.filled(vid, text, n):
                    self.report(LAYOUT + '/%s.xml' % n, n, '%s %s has no label' % (tag, vid))
                if node.tag == 'View' and 'wrap_content' in (node.attr('layout_width'), node.attr('layout_height')):
                    self.report(LAYOUT + '/%s.xml' % n, n, 'plain view %s fills what is left' % vid)
                tv = self.cls.is_a(self.cls.resolve(node.tag), 'android.widget.TextView')
                if tv and tag not in LABELLED and not node.attr('text') and not node.attr('hint') and self.is_clicked(vid, text, n) \
                        and not self.filled(vid, text, n) and not self.cls.is_a(self.cls.resolve(node.tag), 'android.widget.EditText'):
                    self.report(LAYOUT + '/%s.xml' % n, n, '%s %s has no label' % (tag, vid))
                if tv and self.cls.is_a(self.cls.resolve(node.tag), 'android.widget.EditText') and \
                        node.attr('layout_width') == 'wrap_content' and not node.attr('hint') and not node.attr('ems'):
                    self.report(LAYOUT + '/%s.xml' % n, n, 'field %s has no size' % vid)
                if tag in GROUPS and not node.children and not node.attr('background') and self.is_clicked(vid, text, n) \
                        and vid not in self.hosts and vid not in self.held:
                    self.report(LAYOUT + '/%s.xml' % n, n, 'clickable %s %s holds nothing' % (tag, vid))

    _clicked = None
    _clicks = {}

    def clicked(self, text):
        if Check._clicked is None:
            self.fills(text)
            for f in re.findall(r'\b(\w+)\s*(?:\?|!!)?\.(?:addView|removeAllViews|addFooterView)\(', text):
                self.held |= self._names.get(f, set()) | {f, re.sub(r'([A-Z])', r'_\1', f).lower()}
            self.held |= set(re.findall(IDREF + r'\s*\)\s*(?:\?|!!)?\.(?:addView|removeAllViews)', text))
            Check._clicked = self.clicks(text)
        return Check._clicked

    def clicks(self, text):
        out = set(re.findall(r'findRequiredView\(\s*\w+,\s*' + IDREF + r',\s*"[^"]*method', text))
        for m in re.finditer(r'@OnClick\(\{?([^)]*)', text):
            out |= set(re.findall(IDREF, m.group(1)))
        out |= set(re.findall(IDREF + r'\s*\)\s*(?:\?|!!)?\.setOnClickListener', text))
        self.fills(text)
        for f in re.findall(r'\b(\w+)\s*(?:\?|!!)?\.setOnClickListener', text):
            out |= self._names.get(f, set())
            out.add(f)
            out.add(re.sub(r'([A-Z])', r'_\1', f).lower())
        return out

    def is_clicked(self, vid, text, lay):
        """Whether the code clicks vid: in the files that use lay where these are known (an id of one
        layout is often clicked in another that shares its name)."""
        self.filled(vid, text, lay)
        if lay not in Check._users:
            return vid in self.clicked(text)
        for p in Check._users[lay]:
            if p not in Check._clicks:
                own = self.files[p] + ''.join(self.files[q] for q in self.by_name.get(
                    os.path.basename(p).rsplit('.', 1)[0] + '_ViewBinding', []))
                Check._clicks[p] = self.clicks(own)
            if vid in Check._clicks[p]:
                return True
        return False

    _filled = None
    _users = None
    _fills = {}

    def filled(self, vid, text, lay=None):
        """Whether the code sets a text on vid: in the files that use lay where these are known."""
        if Check._users is None:
            Check._users = {}
            for p, t in self.files.items():
                names = set(re.findall(r'\bR\.layout\.(\w+)', t)) | set(re.findall(r'synthetic\.main\.(\w+)', t))
                for b in re.findall(r'\b(\w+)Binding\.(?:inflate|bind)\(', t):
                    names.add(re.sub(r'(?<!^)([A-Z])', r'_\1', b).lower())
                for n in names:
                    Check._users.setdefault(n, []).append(p)
        if lay in Check._users:
            for p in Check._users[lay]:
                if p not in Check._fills:
                    own = self.files[p] + ''.join(self.files[q] for q in self.by_name.get(
                        os.path.basename(p).rsplit('.', 1)[0] + '_ViewBinding', []))
                    Check._fills[p] = self.fills(own)
                if vid in Check._fills[p]:
                    return True
            return False
        if Check._filled is None:
            Check._filled = self.fills(text)
        return vid in Check._filled

    def fills(self, text):
        if True:
            s = {m.group(2) for m in re.finditer(r'(\w+)\(\s*' + IDREF + r'\s*,\s*(?:[^,()]*)\)', text)   # helper.setText(R.id.x, ..)
                 if not re.match(r'find|castView|setVisib|setGone|setImage|setBackground|setTextColor|setOnClick|setEnabled', m.group(1))}
            s |= set(re.findall(r'\.set(?:Text|Hint)\w*\(\s*' + IDREF + r'\s*,', text))
            s |= set(re.findall(r'\.getTextView\(\s*' + IDREF, text))   # a holder's text view handed on
            for m in re.finditer(r'(?:@BindView\(\(?' + IDREF + r'\)?\)[^;]*?(\w+)\s*;)', text):
                s.add((m.group(1), m.group(2)))
            for m in re.finditer(r'\b(\w+)\s*=\s*[^;=\n]*?(?:findViewById|findRequiredViewAsType|castView)\b[^;\n]*?' + IDREF, text):
                s.add((m.group(2), m.group(1)))
            names = {}
            for x in s:
                if isinstance(x, tuple):
                    names.setdefault(x[1], set()).add(x[0])
            self._names = names
            setters = set(re.findall(r'\b(\w+)\s*(?:\?|!!)?\.\s*(?:setText|text\s*=|setTextOn|append|setHint|hint\s*=)', text))
            out = {x for x in s if isinstance(x, str)}
            for f in setters:
                out |= names.get(f, set())
                out.add(f)
                out.add(re.sub(r'([A-Z])', r'_\1', f).lower())
            return out


def main():
    c = Check()
    c.bindings()
    c.code()
    c.looks()
    for line in sorted(c.found):
        if '--quiet' not in sys.argv:
            print(line)
    print('check_layouts: %d finding(s)' % len(c.found))
    return 1 if c.found else 0


if __name__ == '__main__':
    sys.exit(main())
