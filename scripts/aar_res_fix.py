"""Drops from the AARs' resources what Debian's aapt 1 (API 29 framework) can't read:
attributes and qualifiers that came after API 29, aapt2's <macro> and percent dimens (inlined where used),
<id> tags, ids used before they are made, and attributes repeated in one declare-styleable."""
import os, re, shutil, sys
root = sys.argv[1]
NEW_ATTRS = re.compile(r'\sandroid:(lStar|fontVariationSettings|ttcIndex|dialogCornerRadius|fontProviderSystemFontFamily|windowSplashScreen\w*)="[^"]*"')
MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')
files = []
for lib in os.listdir(root):
    res = os.path.join(root, lib)
    for folder in os.listdir(res):
        m = re.search(r'-v(\d+)', folder)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res, folder)); continue
        files += [os.path.join(res, folder, f) for f in os.listdir(os.path.join(res, folder)) if f.endswith('.xml')]
macros = {}
for p in files:
    macros.update(MACRO.findall(open(p, encoding='utf-8').read()))

def dedupe(m):
    seen, out = set(), []
    for line in m.group(0).split('\n'):
        a = re.search(r'<attr name="([^"]+)"\s*/>', line)
        if a and a.group(1) in seen:
            continue
        if a: seen.add(a.group(1))
        out.append(line)
    return '\n'.join(out)

for p in files:
    s = open(p, encoding='utf-8').read()
    t = NEW_ATTRS.sub('', s)
    t = re.sub(r'<attr name="android:(lStar|fontVariationSettings|ttcIndex|dialogCornerRadius|fontProviderSystemFontFamily)"\s*/>', '', t)
    t = re.sub(r'<item name="android:(lStar|dialogCornerRadius|fontVariationSettings)"[^>]*>[^<]*</item>', '', t)
    t = MACRO.sub('', t)
    t = re.sub(r'(<dimen name="[^"]+">)\d+%(</dimen>)', r'\g<1>0dp\2', t)
    t = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), '@null'), t)
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
    if os.sep + 'layout' in p:
        t = t.replace('"@id/', '"@+id/')
    t = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, t, flags=re.S)
    if t != s:
        open(p, 'w', encoding='utf-8').write(t)
