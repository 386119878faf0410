#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the committed R.java.

ids.xml declares every R.id name, and public.xml pins all of them; every other resource is pinned
when res/ defines it, so aapt gives it the id that R.java holds. Run after adding a resource.
"""
import glob
import os
import re

RES = 'src/main/res'
src = re.sub(r'/\*.*?\*/', '', open('src/main/java/com/jd/mutao/R.java', encoding='utf-8').read(), flags=re.S)
entries = []
for m in re.finditer(r'public static final class (\w+)\s*\{(.*?)\n    \}', src, flags=re.S):
    if m.group(1) != 'styleable':
        for f in re.finditer(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', m.group(2)):
            entries.append((int(f.group(2), 16), m.group(1), f.group(1)))
entries.sort()

defined = set()
for path in glob.glob(RES + '/*/*'):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    name = os.path.basename(path).split('.')[0]
    if folder != 'values':
        defined.add((folder, name))
        continue
    if os.path.basename(path) in ('public.xml', 'ids.xml'):
        continue
    text = open(path, encoding='utf-8').read()
    for tag, name in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr|item)\b[^>]*?\bname="([\w.]+)"', text):
        kind = {'string-array': 'array', 'integer-array': 'array', 'item': None}.get(tag, tag)
        if kind:
            defined.add((kind, name.replace('.', '_')))
    for kind, name in re.findall(r'<item\b[^>]*?\btype="(\w+)"[^>]*?\bname="(\w+)"', text):
        defined.add((kind, name))

with open(RES + '/values/public.xml', 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/gen_public_xml.py: pins each resource to its R.java id -->\n<resources>\n')
    for rid, kind, name in entries:
        if kind == 'id' or (kind, name) in defined:
            out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, rid))
    out.write('</resources>\n')
with open(RES + '/values/ids.xml', 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for rid, kind, name in entries:
        if kind == 'id':
            out.write('    <item type="id" name="%s" />\n' % name)
    out.write('</resources>\n')
