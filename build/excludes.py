#!/usr/bin/env python3
# Keeps the pom's compiler <excludes> honest: with no argument it compiles from clean and excludes every file that
# fails until the build is green (a .kt file whose Kotlin compile fails leaves the pom's KOTLIN-BEGIN/END list, a .java
# file that javac fails on joins the excludes); with --include PREFIX... it drops the matching excludes, adds the
# matching .kt files to the KOTLIN list (--kotlin-all: every .kt under src/main/java) and shows the errors.
import re, subprocess, sys
ROOT=subprocess.run(['git','rev-parse','--show-toplevel'],capture_output=True,text=True).stdout.strip()
POM=ROOT+'/pom.xml'
# The pom's two lists: the compiler <excludes> (EXCLUDES-BEGIN/END) and the Kotlin sources (KOTLIN-BEGIN/END).
EXCLUDES=('EXCLUDES', ' '*12, '            <exclude>%s</exclude>\n', r'<exclude>(.*?)</exclude>')
KOTLIN=('KOTLIN', ' '*16, '                <sourceDir>${project.basedir}/src/main/java/%s</sourceDir>\n',
        r'/src/main/java/(\S+?\.kt)</sourceDir>')
def read_list(lst):
    name, indent, line, item = lst
    m=re.search(r'<!--%s-BEGIN-->\n(.*?)%s<!--%s-END-->'%(name,indent,name),open(POM).read(),re.S)
    return set(re.findall(item,m.group(1)))
def write_list(lst, items):
    name, indent, line, item = lst
    body=''.join(line%i for i in sorted(items))
    p=re.sub(r'(<!--%s-BEGIN-->\n).*?(%s<!--%s-END-->)'%(name,indent,name),lambda m:m.group(1)+body+m.group(2),
             open(POM).read(),flags=re.S)
    open(POM,'w').write(p)
def all_kt():
    src=ROOT+'/src/main/java/'
    out=subprocess.run(['find',src,'-name','*.kt'],capture_output=True,text=True).stdout.split()
    return {f[len(src):] for f in out}
def compile_out():
    r=subprocess.run('cd '+ROOT+' && mvn -q -B -o clean compile',shell=True,capture_output=True,text=True)
    return r.returncode, r.stdout+r.stderr
if __name__=='__main__' and len(sys.argv)>1 and sys.argv[1]=='--include':
    # bring files in: drop excludes that match any given path prefix, then compile and show their errors
    pre=[a.replace('$','?') for a in sys.argv[2:] if a!='--kotlin-all']
    ex=read_list(EXCLUDES); keep={e for e in ex if not any(e.startswith(p) for p in pre)}
    kt=read_list(KOTLIN); newkt={f for f in all_kt() if '--kotlin-all' in sys.argv or any(f.startswith(p) for p in pre)}-kt
    print('brought in', len(ex-keep), 'java,', len(newkt), 'kotlin'); write_list(EXCLUDES, keep); write_list(KOTLIN, kt|newkt)
    rc,out=compile_out()
    print(out[-20000:] if rc else 'BUILD OK'); sys.exit(0)
for it in range(40):
    rc,out=compile_out()
    # Kotlin compiles first (process-sources): while it fails javac does not run, so its failing files go first
    ktf=set(re.findall(r'\[ERROR\] '+ROOT+'/src/main/java/(\S+?\.kt): ',out))
    if rc and ktf:
        print(it, rc, 'kotlin', len(ktf), sorted(ktf), flush=True)
        write_list(KOTLIN, read_list(KOTLIN)-ktf); continue
    files=set(re.findall(r'\[ERROR\] '+ROOT+'/(?:src/main/java|stubs)/(\S+?\.java):',out))
    files={f.replace('$','?') for f in files}
    print(it, rc, len(files), sorted(files)[:50], flush=True)
    if rc==0: break
    if not files:
        print(out[-3000:]); break
    write_list(EXCLUDES, read_list(EXCLUDES)|files)
