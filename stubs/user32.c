/*
 * Stand-in for Windows' user32, of which FrmMain calls FindWindowW alone, to find the native
 * handle of its preview window. Built by the Maven build into target/libuser32.so. It answers the
 * X11 id of the top-level window whose title (_NET_WM_NAME, UTF-8) equals the title asked for, 0
 * when there is none. X11 windows have no class, so the class is not compared.
 */
#include <iconv.h>
#include <stdlib.h>
#include <string.h>
#include <wchar.h>
#include <X11/Xlib.h>

static Window find(Display *d, Window w, const char *title, int depth)
{
    Atom name = XInternAtom(d, "_NET_WM_NAME", False), utf8 = XInternAtom(d, "UTF8_STRING", False), type;
    int format;
    unsigned long n, after;
    unsigned char *value = NULL;
    Window found = 0, root, parent, *kids = NULL;
    unsigned nkids;
    if (XGetWindowProperty(d, w, name, 0, 1024, False, utf8, &type, &format, &n, &after, &value) == Success &&
        value) {
        if (type == utf8 && n == strlen(title) && !memcmp(value, title, n))
            found = w;
        XFree(value);
    }
    /* a window manager puts the program's window below a frame of its own */
    if (!found && depth < 3 && XQueryTree(d, w, &root, &parent, &kids, &nkids))
        for (unsigned i = 0; i < nkids && !found; i++)
            found = find(d, kids[i], title, depth + 1);
    if (kids)
        XFree(kids);
    return found;
}

int FindWindowW(const wchar_t *classname, const wchar_t *title)
{
    size_t inlen = wcslen(title) * sizeof(wchar_t), outlen = inlen;
    char *utf8 = calloc(1, outlen + 1), *in = (char *)title, *out = utf8;
    iconv_t cd = iconv_open("UTF-8", "WCHAR_T");
    iconv(cd, &in, &inlen, &out, &outlen);
    iconv_close(cd);
    Display *d = XOpenDisplay(NULL);
    Window w = d ? find(d, DefaultRootWindow(d), utf8, 0) : 0;
    if (d)
        XCloseDisplay(d);
    free(utf8);
    return (int)w;
}
