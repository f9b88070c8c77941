#!/usr/bin/env python3
# Keeps the pom's compiler <excludes> honest: with no argument it compiles from clean and excludes every file that
# fails until the build is green; with --include PREFIX... it drops the matching excludes and shows the errors.
import re, subprocess, sys
ROOT=subprocess.run(['git','rev-parse','--show-toplevel'],capture_output=True,text=True).stdout.strip()
POM=ROOT+'/pom.xml'
def get():
    p=open(POM).read()
    m=re.search(r'<!--EXCLUDES-BEGIN-->\n(.*?)            <!--EXCLUDES-END-->',p,re.S)
    return set(re.findall(r'<exclude>(.*?)</exclude>',m.group(1)))
def put(ex):
    p=open(POM).read()
    body=''.join('            <exclude>%s</exclude>\n'%e for e in sorted(ex))
    p=re.sub(r'(<!--EXCLUDES-BEGIN-->\n).*?(            <!--EXCLUDES-END-->)',lambda m:m.group(1)+body+m.group(2),p,flags=re.S)
    open(POM,'w').write(p)
def compile_out():
    r=subprocess.run('cd '+ROOT+' && mvn -q -B -o clean compile',shell=True,capture_output=True,text=True)
    return r.returncode, r.stdout+r.stderr
if __name__=='__main__' and len(sys.argv)>1 and sys.argv[1]=='--include':
    # bring files in: drop excludes that match any given path prefix, then compile and show their errors
    pre=[a.replace('$','?') for a in sys.argv[2:]]
    ex=get(); keep={e for e in ex if not any(e.startswith(p) for p in pre)}
    print('brought in', len(ex-keep)); put(keep)
    rc,out=compile_out()
    print(out[-20000:] if rc else 'BUILD OK'); sys.exit(0)
for it in range(40):
    rc,out=compile_out()
    files=set(re.findall(r'\[ERROR\] '+ROOT+'/(?:src/main/java|stubs)/(\S+?\.java):',out))
    files={f.replace('$','?') for f in files}
    print(it, rc, len(files), sorted(files)[:50], flush=True)
    if rc==0: break
    if not files:
        print(out[-3000:]); break
    ex=get(); ex|=files; put(ex)
