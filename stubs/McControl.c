/*
 * Stand-in for McControl.dll, the vendor's native library (Windows only, not to be had here).
 * Built by the Maven build into target/libMcControl.dll.so, the name JNA looks for on Linux when
 * asked for "McControl.dll". It holds only the members that FrmMain calls: programs are made in a
 * folder on disk, player boxes (stubs/McBox.java) are reached over TCP with the protocol described
 * at the top of McBox.java, and the preview is a plain renderer drawing box frames with Xlib.
 * Java's boolean is an int here, its char and WString a wchar_t; Windows paths ("\") are taken as
 * "/". Where a parameter name in McControl.java disagrees with FrmMain's call, the call decides.
 */
#include <arpa/inet.h>
#include <dirent.h>
#include <iconv.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <unistd.h>
#include <wchar.h>
#include <X11/Xlib.h>

#define MCEVENT_CONNECT 100
#define MCEVENT_DISCONNECT 101
#define MAXFILES 64

typedef int (*McEventListener)(int event, int box, int val2, int val3);
typedef void (*ComEventListener)(int box, const void *data, int offset, int len);
typedef void (*ShotDataListener)(int box, int datalen, int fmt);

/* the head that every box struct of McControl.java starts with */
typedef struct { wchar_t name[40]; int left, top, width, height, borderwidth, bordercolor; } Frame;
typedef struct { Frame f; wchar_t fontname[20]; int fontsize, fontcolor, backcolor, alpha, animode,
                 speedLevel, playtime, alignx, drawmode; } TMcText;
typedef struct { Frame f; int scaleType, animode, speedLevel, playtime, backcolor, alpha; } TMcImage;
typedef struct { Frame f; int fontsize, fontcolor, backcolor, alpha; } TMcInfo;
typedef struct { wchar_t Name[40], ip[30]; int width, height, diskspace; wchar_t mcv[100]; int ver; } TMcBoxInfo;

/* converts n bytes of s between two iconv encodings; the result ends in zeros; the caller frees it */
static char *conv(const char *to, const char *from, const void *s, size_t n)
{
    size_t outn = n * 4;
    char *out = calloc(1, outn + 8), *o = out, *in = (char *)s;
    iconv_t cd = iconv_open(to, from);
    iconv(cd, &in, &n, &o, &outn);
    iconv_close(cd);
    return out;
}

/* a wide string (at most max chars, null as "") in UTF-8, with "\" as "/" for a path */
static char *u8(const wchar_t *w, size_t max, int path)
{
    char *s = conv("UTF-8", "WCHAR_T", w, w ? wcsnlen(w, max) * sizeof(wchar_t) : 0);
    for (char *p = s; path && *p; p++)
        if (*p == '\\')
            *p = '/';
    return s;
}

/* the file's own name in a path */
static const char *base(const char *path) { return strrchr(path, '/') ? strrchr(path, '/') + 1 : path; }

/* ---------------------------------------------------------------- programs */

typedef struct { char *dir, *name; int width, height; } Mcv;
/* a page (kind 'P') or a box of a program: 'T'ext, 'I'mage, 'V'ideo, 'C'lock, 'N'otice */
typedef struct {
    int id, mcv, page, kind, left, top, width, height, border, bordercolor, backcolor, fontcolor,
        fontsize, alpha, anim, mode, times, nfiles;
    char *name, *font, *text, *files[MAXFILES];
} Item;

static Mcv mcvs[256];
static Item items[4096];
static int nmcv, nitem, curmcv;

static int mkdirs(char *dir)
{
    struct stat st;
    for (char *p = dir + 1;; p++)
        if (*p == '/' || !*p) {
            char c = *p;
            *p = 0;
            mkdir(dir, 0755);
            *p = c;
            if (!c)
                break;
        }
    return stat(dir, &st) == 0 && S_ISDIR(st.st_mode);
}

int mcCreateMcv(const wchar_t *folder, const wchar_t *name, int width, int height, int editable, int force)
{
    if (nmcv == sizeof mcvs / sizeof *mcvs)
        return 0;
    char *f = u8(folder, -1, 1), *n = u8(name, -1, 1), *dir = malloc(strlen(f) + strlen(n) + 2);
    sprintf(dir, "%s/%s", f, n);
    free(f);
    if (!*n || !mkdirs(dir)) {
        free(dir);
        free(n);
        return 0;
    }
    mcvs[nmcv] = (Mcv){dir, n, width, height};
    return ++nmcv;
}

int mcSetCurMcv(int mcv)
{
    if (mcv < 1 || mcv > nmcv)
        return 0;
    curmcv = mcv;
    return 1;
}

/* a page or box of the current program, NULL for an unknown id or another kind */
static Item *get(int id, int kind)
{
    Item *it = id > 0 && id <= nitem ? &items[id - 1] : NULL;
    return it && it->mcv == curmcv && it->kind == kind ? it : NULL;
}

static Item *add(int kind, int page)
{
    if (!curmcv || nitem == sizeof items / sizeof *items || (kind != 'P' && !get(page, 'P')))
        return NULL;
    Item *it = &items[nitem];
    *it = (Item){.id = ++nitem, .mcv = curmcv, .page = page, .kind = kind};
    return it;
}

static Item *addbox(int kind, int page, const Frame *f)
{
    Item *it = add(kind, page);
    if (it) {
        it->name = u8(f->name, 40, 0);
        it->left = f->left;
        it->top = f->top;
        it->width = f->width;
        it->height = f->height;
        it->border = f->borderwidth;
        it->bordercolor = f->bordercolor;
    }
    return it;
}

/* adds a media file to a box; its index, -1 for no such box or no such file */
static int addfile(Item *it, const wchar_t *file)
{
    char *f = u8(file, -1, 1);
    if (!it || it->nfiles == MAXFILES || access(f, R_OK)) {
        free(f);
        return -1;
    }
    it->files[it->nfiles] = f;
    return it->nfiles++;
}

int mcAddPage(const wchar_t *name, int playmode, int playtimes, int effect)
{
    Item *it = add('P', 0);
    if (!it)
        return 0;
    it->name = u8(name, -1, 0);
    it->mode = playmode;
    it->times = playtimes;
    it->anim = effect;
    return it->id;
}

static void defaultframe(Frame *f, int width, int height)
{
    memset(f, 0, sizeof *f);
    f->width = width;
    f->height = height;
}

/* the defaults agree with those that the Java constructors set */
void mcGetDefaultText(TMcText *t)
{
    defaultframe(&t->f, 200, 40);
    *t = (TMcText){t->f, L"宋体", 16, 0xFFFFFF, 0, 0, 0, 2, 5, 1, 1};
}

void mcGetDefaultImg(TMcImage *img)
{
    defaultframe(&img->f, 100, 80);
    *img = (TMcImage){img->f, 1, 0, 2, 5, 0, 255};
}

void mcGetDefaultVideo(Frame *video) { defaultframe(video, 320, 240); }

void mcGetDefaultNotice(Frame *notice) { defaultframe(notice, 320, 240); }

void mcGetDefaultInfo(TMcInfo *info)
{
    defaultframe(&info->f, 200, 32);
    *info = (TMcInfo){info->f, 16, 0xFFFFFF, 0, 255};
}

int mcAddSingleText(int page, const wchar_t *text, int showtype, const TMcText *t)
{
    Item *it = addbox('T', page, &t->f);
    if (!it)
        return 0;
    it->text = u8(text, -1, 0);
    it->font = u8(t->fontname, 20, 0);
    it->fontsize = t->fontsize;
    it->fontcolor = t->fontcolor;
    it->backcolor = t->backcolor;
    it->alpha = t->alpha;
    it->anim = t->animode;
    it->mode = showtype;
    return it->id;
}

int mcAddImageBox(int page, const TMcImage *img)
{
    Item *it = addbox('I', page, &img->f);
    if (!it)
        return 0;
    it->anim = img->animode;
    it->backcolor = img->backcolor;
    it->alpha = img->alpha;
    return it->id;
}

int mcAddImageFile(int imagebox, const wchar_t *file) { return addfile(get(imagebox, 'I'), file); }

int mcAddVideoBox(int page, const Frame *video)
{
    Item *it = addbox('V', page, video);
    return it ? it->id : 0;
}

int mcAddVideoFile(int videobox, const wchar_t *file, int param) { return addfile(get(videobox, 'V'), file); }

int mcAddInfoBoxTime(int page, int showtype, const TMcInfo *info)
{
    Item *it = addbox('C', page, &info->f);
    if (!it)
        return 0;
    it->mode = showtype;
    it->fontsize = info->fontsize;
    it->fontcolor = info->fontcolor;
    it->backcolor = info->backcolor;
    it->alpha = info->alpha;
    return it->id;
}

int mcAddNoticeBox(int page, const Frame *notice)
{
    Item *it = addbox('N', page, notice);
    return it ? it->id : 0;
}

int mcAddNoticeRTF(int noticebox, const wchar_t *rtf, int anim, int left, int top, int width, int height, int border)
{
    return addfile(get(noticebox, 'N'), rtf);
}

static int copyfile(const char *from, const char *to)
{
    char buf[65536];
    size_t n;
    FILE *in = fopen(from, "rb"), *out = in ? fopen(to, "wb") : NULL;
    int ok = out != NULL;
    while (ok && (n = fread(buf, 1, sizeof buf, in)) > 0)
        ok = fwrite(buf, 1, n, out) == n;
    if (in)
        fclose(in);
    if (out && fclose(out))
        ok = 0;
    return ok;
}

/* writes the program into its folder: program.mcv, describing it, and a copy of each media file */
int mcSaveMcv(int mcv)
{
    if (mcv < 1 || mcv > nmcv)
        return 0;
    Mcv *m = &mcvs[mcv - 1];
    char path[4096];
    snprintf(path, sizeof path, "%s/program.mcv", m->dir);
    FILE *f = fopen(path, "w");
    if (!f)
        return 0;
    int ok = 1;
    fprintf(f, "mcv %s %dx%d\n", m->name, m->width, m->height);
    for (Item *it = items; it < items + nitem; it++) {
        if (it->mcv != mcv)
            continue;
        fprintf(f, "%c %d page=%d left=%d top=%d width=%d height=%d border=%d bordercolor=%d backcolor=%d"
                   " fontcolor=%d fontsize=%d alpha=%d anim=%d mode=%d times=%d name=%s\n",
                it->kind, it->id, it->page, it->left, it->top, it->width, it->height, it->border,
                it->bordercolor, it->backcolor, it->fontcolor, it->fontsize, it->alpha, it->anim, it->mode,
                it->times, it->name);
        if (it->font)
            fprintf(f, "  font=%s\n", it->font);
        if (it->text)
            fprintf(f, "  text=%s\n", it->text);
        for (int i = 0; i < it->nfiles; i++) {
            snprintf(path, sizeof path, "%s/%s", m->dir, base(it->files[i]));
            ok &= copyfile(it->files[i], path);
            fprintf(f, "  file=%s\n", base(it->files[i]));
        }
    }
    return fclose(f) == 0 && ok;
}

/* writes UTF-8 text to RTF: "\", "{" and "}" escaped, beyond ASCII as \uN? (N a signed 16-bit) */
static void rtftext(FILE *out, const char *s)
{
    wchar_t *w = (wchar_t *)conv("WCHAR_T", "UTF-8", s, strlen(s));
    for (wchar_t *p = w; *p; p++) {
        unsigned c = *p;
        if (c == '\\' || c == '{' || c == '}')
            fprintf(out, "\\%c", c);
        else if (c < 0x80)
            fputc(c, out);
        else if (c < 0x10000)
            fprintf(out, "\\u%d?", (short)c);
        else
            fprintf(out, "\\u%d?\\u%d?", (short)(0xD800 + ((c - 0x10000) >> 10)), (short)(0xDC00 + (c & 0x3FF)));
    }
    free(w);
}

int mcTxt2Rtf(const wchar_t *txt, const wchar_t *rtf, int charset, const wchar_t *font, int bold, int size,
              const wchar_t *refpath)
{
    char *from = u8(txt, -1, 1), *to = u8(rtf, -1, 1), *face = u8(font, -1, 0), *line = NULL;
    FILE *in = fopen(from, "r"), *out = in ? fopen(to, "w") : NULL;
    size_t cap = 0;
    ssize_t n;
    if (out) {
        fprintf(out, "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fcharset%d ", charset);
        rtftext(out, face);
        fprintf(out, ";}}\n\\f0%s", bold ? "\\b" : "");
        if (size > 0)
            fprintf(out, "\\fs%d", size * 2);
        fputc(' ', out);
        while ((n = getline(&line, &cap, in)) > 0) {
            line[strcspn(line, "\r\n")] = 0;
            rtftext(out, line);
            fputs("\\par\n", out);
        }
        fputs("}\n", out);
    }
    int ok = out && !ferror(in) && fclose(out) == 0;
    if (in)
        fclose(in);
    free(line);
    free(from);
    free(to);
    free(face);
    return ok;
}

/* ---------------------------------------------------------------- boxes */

typedef struct {
    int alive, fd, width, height, disk, ver, nfiles;
    char ip[64], *files[MAXFILES];
    wchar_t name[40], mcv[100];
    pthread_mutex_t wr; /* one message at a time on the socket */
    ComEventListener com;
    ShotDataListener shotlistener;
    unsigned char *shot;
    int shotlen;
    long long total, sent; /* bytes of the upload under way */
} Box;

static pthread_mutex_t lk = PTHREAD_MUTEX_INITIALIZER;
static McEventListener listener;
static Box boxes[256];
static int nbox;

int mcInit(int commode, McEventListener l, int reserve)
{
    listener = l;
    return 1;
}

static Box *box(int id)
{
    return id > 0 && id <= nbox && boxes[id - 1].alive ? &boxes[id - 1] : NULL;
}

static int sendall(int fd, const void *p, size_t n)
{
    for (ssize_t r; n; p = (const char *)p + r, n -= r)
        if ((r = send(fd, p, n, MSG_NOSIGNAL)) <= 0)
            return 0;
    return 1;
}

/* sends "CMD LEN\n" and a payload of head (a string) and body */
static int putmsg(Box *b, const char *cmd, const char *head, const void *body, size_t n)
{
    char h[64];
    if (!b)
        return 0;
    snprintf(h, sizeof h, "%s %zu\n", cmd, strlen(head) + n);
    pthread_mutex_lock(&b->wr);
    int ok = sendall(b->fd, h, strlen(h)) && sendall(b->fd, head, strlen(head)) && sendall(b->fd, body, n);
    pthread_mutex_unlock(&b->wr);
    return ok;
}

/* reads "CMD LEN\n" and the payload, which it ends with a zero; the caller frees *data */
static int getmsg(int fd, char *cmd, unsigned char **data, int *len)
{
    char h[64];
    int i = 0;
    do
        if (i == sizeof h - 1 || read(fd, h + i, 1) != 1)
            return 0;
    while (h[i++] != '\n');
    h[i] = 0;
    if (sscanf(h, "%15s %d", cmd, len) != 2 || *len < 0)
        return 0;
    *data = malloc(*len + 1);
    (*data)[*len] = 0;
    for (int r, got = 0; got < *len; got += r)
        if ((r = read(fd, *data + got, *len - got)) <= 0) {
            free(*data);
            return 0;
        }
    return 1;
}

static void wput(wchar_t *to, size_t len, const char *s)
{
    wchar_t *w = (wchar_t *)conv("WCHAR_T", "UTF-8", s, strlen(s));
    wcsncpy(to, w, len - 1);
    to[len - 1] = 0;
    free(w);
}

typedef struct { char ip[64]; int port; } Address;

/* connects to a box, then hands on what it sends until the connection ends */
static void *connection(void *arg)
{
    Address *to = arg;
    char *ip = to->ip, cmd[16], *name, *mcv;
    unsigned char *data = NULL;
    int len;
    struct sockaddr_in a = {.sin_family = AF_INET, .sin_port = htons(to->port)};
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    Box *b = NULL;
    if (inet_pton(AF_INET, ip, &a.sin_addr) == 1 && connect(fd, (struct sockaddr *)&a, sizeof a) == 0 &&
        getmsg(fd, cmd, &data, &len) && !strcmp(cmd, "INFO") && (name = strchr((char *)data, '\n')) &&
        (mcv = strchr(name + 1, '\n'))) {
        *name++ = *mcv++ = 0;
        pthread_mutex_lock(&lk);
        if (nbox < sizeof boxes / sizeof *boxes) {
            b = &boxes[nbox++];
            *b = (Box){.alive = 1, .fd = fd};
            pthread_mutex_init(&b->wr, NULL);
            sscanf((char *)data, "%d %d %d %d", &b->width, &b->height, &b->disk, &b->ver);
            snprintf(b->ip, sizeof b->ip, "%s", ip);
            wput(b->name, 40, name);
            wput(b->mcv, 100, mcv);
        }
        pthread_mutex_unlock(&lk);
    }
    free(data);
    free(arg);
    if (!b) {
        close(fd);
        return NULL;
    }
    int id = b - boxes + 1;
    if (listener)
        listener(MCEVENT_CONNECT, id, 0, 0);
    while (getmsg(fd, cmd, &data, &len)) {
        ComEventListener com = b->com;
        if (!strcmp(cmd, "COM") && com)
            com(id, data, 0, len);
        if (!strcmp(cmd, "SHOT")) {
            pthread_mutex_lock(&lk);
            free(b->shot);
            b->shot = data;
            b->shotlen = len;
            data = NULL;
            ShotDataListener l = b->shotlistener;
            pthread_mutex_unlock(&lk);
            if (l)
                l(id, len, 1);
        }
        free(data);
    }
    if (listener)
        listener(MCEVENT_DISCONNECT, id, 0, 0);
    pthread_mutex_lock(&lk);
    b->alive = 0;
    pthread_mutex_unlock(&lk);
    pthread_mutex_lock(&b->wr);
    close(fd);
    pthread_mutex_unlock(&b->wr);
    return NULL;
}

static void start(void *(*run)(void *), void *arg)
{
    pthread_t t;
    pthread_create(&t, NULL, run, arg);
    pthread_detach(t);
}

void mcConnectBox(const char *ip, int port)
{
    Address *to = calloc(1, sizeof *to);
    snprintf(to->ip, sizeof to->ip, "%s", ip);
    to->port = port;
    start(connection, to);
}

int mcGetBoxInfo(int id, TMcBoxInfo *info)
{
    pthread_mutex_lock(&lk);
    Box *b = box(id);
    if (b) {
        memset(info, 0, sizeof *info);
        wcscpy(info->Name, b->name);
        wput(info->ip, 30, b->ip);
        info->width = b->width;
        info->height = b->height;
        info->diskspace = b->disk;
        wcscpy(info->mcv, b->mcv);
        info->ver = b->ver;
    }
    pthread_mutex_unlock(&lk);
    return b != NULL;
}

/* files to send to a box: each local file kept there as remote */
typedef struct { Box *box; int n; char *local[MAXFILES], *remote[MAXFILES]; } Upload;

static void upload_free(Upload *u)
{
    for (int i = 0; i < u->n; i++) {
        free(u->local[i]);
        free(u->remote[i]);
    }
    free(u);
}

static void *sending(void *arg)
{
    Upload *u = arg;
    char buf[65536];
    for (int i = 0; i < u->n; i++) {
        FILE *f = fopen(u->local[i], "rb");
        struct stat st;
        char head[4200];
        size_t n;
        if (f && fstat(fileno(f), &st) == 0) {
            snprintf(head, sizeof head, "%s\n", u->remote[i]);
            snprintf(buf, 64, "FILE %zu\n", strlen(head) + (size_t)st.st_size);
            pthread_mutex_lock(&u->box->wr);
            int ok = sendall(u->box->fd, buf, strlen(buf)) && sendall(u->box->fd, head, strlen(head));
            while (ok && (n = fread(buf, 1, sizeof buf, f)) > 0) {
                ok = sendall(u->box->fd, buf, n);
                u->box->sent += n;
            }
            pthread_mutex_unlock(&u->box->wr);
        }
        if (f)
            fclose(f);
    }
    upload_free(u);
    return NULL;
}

/* adds a file to an upload, kept on the box as folder/its own name */
static int upload_add(Upload *u, const char *local, const char *folder)
{
    struct stat st;
    if (u->n == MAXFILES || stat(local, &st) || !S_ISREG(st.st_mode))
        return 0;
    u->local[u->n] = strdup(local);
    u->remote[u->n] = malloc(strlen(folder) + strlen(base(local)) + 2);
    sprintf(u->remote[u->n++], "%s/%s", folder, base(local));
    u->box->total += st.st_size;
    return 1;
}

static int upload_start(Upload *u, int ok)
{
    if (ok && u->n) {
        start(sending, u);
        return 1;
    }
    upload_free(u);
    return 0;
}

static Upload *upload(Box *b)
{
    Upload *u = b ? calloc(1, sizeof *u) : NULL;
    if (u) {
        u->box = b;
        b->total = b->sent = 0;
    }
    return u;
}

/* sends every file of a saved program's folder to the box, into <program name>/ */
int mcStartSendMcv(int id, const wchar_t *folder, int param)
{
    char *dir = u8(folder, -1, 1), path[4096];
    Upload *u = upload(box(id));
    snprintf(path, sizeof path, "%s/program.mcv", dir);
    DIR *d = u && access(path, R_OK) == 0 ? opendir(dir) : NULL;
    int ok = d != NULL;
    if (d) {
        const char *name = base(dir);
        for (struct dirent *e; ok && (e = readdir(d));) {
            snprintf(path, sizeof path, "%s/%s", dir, e->d_name);
            struct stat st;
            if (stat(path, &st) == 0 && S_ISREG(st.st_mode))
                ok = upload_add(u, path, name);
        }
        closedir(d);
    }
    free(dir);
    return u && upload_start(u, ok);
}

int mcGetUploadProgress(int id)
{
    Box *b = box(id);
    return !b ? 0 : b->total ? (int)(b->sent * 100 / b->total) : 100;
}

int mcClearSendFile(int id)
{
    Box *b = box(id);
    for (int i = 0; b && i < b->nfiles; i++)
        free(b->files[i]);
    if (b)
        b->nfiles = 0;
    return b != NULL;
}

int mcAddSendFile(int id, const wchar_t *file)
{
    Box *b = box(id);
    if (!b || b->nfiles == MAXFILES)
        return 0;
    b->files[b->nfiles++] = u8(file, -1, 1);
    return 1;
}

int mcStartSendFile(int id, const wchar_t *folder)
{
    Box *b = box(id);
    Upload *u = upload(b);
    char *to = u8(folder, -1, 1);
    int ok = u != NULL;
    for (int i = 0; ok && i < b->nfiles; i++)
        ok = upload_add(u, b->files[i], to);
    free(to);
    return u && upload_start(u, ok);
}

static int sendtext(const char *cmd, int id, const char *first, const wchar_t *second)
{
    char *s = u8(second, -1, 0);
    int ok = putmsg(box(id), cmd, first, s, strlen(s));
    free(s);
    return ok;
}

int mcPlaySound(int id, const wchar_t *file, int volume)
{
    char v[16];
    snprintf(v, sizeof v, "%d\n", volume);
    return sendtext("SOUND", id, v, file);
}

int mcSendSingleText(int id, int page, const wchar_t *caption, const wchar_t *text, int border)
{
    char *c = u8(caption, -1, 0), *head = malloc(strlen(c) + 2);
    sprintf(head, "%s\n", c);
    int ok = sendtext("TEXT", id, head, text);
    free(c);
    free(head);
    return ok;
}

int mcSendComData(int id, const unsigned char *data, int offset, int len)
{
    return putmsg(box(id), "COM", "", data + offset, len);
}

int mcListenComData(int id, ComEventListener l)
{
    Box *b = box(id);
    if (b)
        b->com = l;
    return b != NULL;
}

void mcCloseComData(int id)
{
    Box *b = box(id);
    if (b)
        b->com = NULL;
}

int mcGetScreenShot(int id, ShotDataListener l)
{
    Box *b = box(id);
    if (b)
        b->shotlistener = l;
    return putmsg(b, "SHOT", "", "", 0);
}

int mcGetShotData(int id, void *buf, int len)
{
    pthread_mutex_lock(&lk);
    Box *b = box(id);
    int ok = b && b->shotlen > 0;
    if (ok)
        memcpy(buf, b->shot, len < b->shotlen ? len : b->shotlen);
    pthread_mutex_unlock(&lk);
    return ok;
}

/* ---------------------------------------------------------------- network certificate */

/* plain stand-in for the sign-in service: a certificate is a file that can be read and is not empty */
static int ppkey_open;

int mcPPKeyOpen(const wchar_t *file)
{
    char *f = u8(file, -1, 1);
    struct stat st;
    ppkey_open = access(f, R_OK) == 0 && stat(f, &st) == 0 && S_ISREG(st.st_mode) && st.st_size > 0;
    free(f);
    return ppkey_open;
}

int mcPPKeyStart(void) { return ppkey_open; }

/* ---------------------------------------------------------------- preview */

static Display *dpy;
static Window window;
static GC gc;
static unsigned long background;

/* 0x00BBGGRR as an X11 TrueColor pixel */
static unsigned long pixel(int c) { return (c & 0xFF) << 16 | (c & 0xFF00) | (c >> 16 & 0xFF); }

static int exists(Window w, Window target)
{
    Window root, parent, *kids = NULL;
    unsigned n;
    int found = w == target;
    if (!found && XQueryTree(dpy, w, &root, &parent, &kids, &n))
        for (unsigned i = 0; i < n && !found; i++)
            found = exists(kids[i], target);
    if (kids)
        XFree(kids);
    return found;
}

int mcDisplayInit(int win, int colour, int reserve)
{
    if (!dpy && !(dpy = XOpenDisplay(NULL)))
        return 0;
    if (!win || !exists(DefaultRootWindow(dpy), win))
        return 0;
    window = win;
    background = pixel(colour);
    if (gc)
        XFreeGC(dpy, gc);
    XGCValues v = {.subwindow_mode = IncludeInferiors};
    gc = XCreateGC(dpy, window, GCSubwindowMode, &v);
    return 1;
}

/* the window is Java's own, shown and placed by it */
void mcDisplayShow(int flag, int idle) {}

static void fill(unsigned long colour, int left, int top, int width, int height)
{
    XSetForeground(dpy, gc, colour);
    XFillRectangle(dpy, window, gc, left, top, width, height);
}

void mcDisplayStop(void)
{
    XWindowAttributes wa;
    if (gc && XGetWindowAttributes(dpy, window, &wa))
        fill(background, 0, 0, wa.width, wa.height);
    if (gc)
        XFlush(dpy);
}

/* the background, then each box of the current program's first page as its frame */
void mcDisplayDraw(void)
{
    Item *page = NULL;
    mcDisplayStop();
    for (Item *it = items; gc && it < items + nitem; it++) {
        if (it->mcv != curmcv)
            continue;
        if (!page && it->kind == 'P')
            page = it;
        if (!page || it->page != page->id)
            continue;
        if (it->kind == 'T')
            fill(pixel(it->backcolor), it->left, it->top, it->width, it->height);
        XSetForeground(dpy, gc, pixel(it->border ? it->bordercolor : 0xFFFFFF));
        XSetLineAttributes(dpy, gc, it->border, LineSolid, CapButt, JoinMiter);
        XDrawRectangle(dpy, window, gc, it->left, it->top, it->width - 1, it->height - 1);
    }
    if (gc)
        XFlush(dpy);
}

/* ---------------------------------------------------------------- */

void mcClose(void)
{
    listener = NULL;
    pthread_mutex_lock(&lk);
    for (int i = 0; i < nbox; i++)
        if (boxes[i].alive)
            shutdown(boxes[i].fd, SHUT_RDWR);
    pthread_mutex_unlock(&lk);
    for (Item *it = items; it < items + nitem; it++) {
        free(it->name);
        free(it->font);
        free(it->text);
        for (int i = 0; i < it->nfiles; i++)
            free(it->files[i]);
    }
    for (int i = 0; i < nmcv; i++) {
        free(mcvs[i].dir);
        free(mcvs[i].name);
    }
    nitem = nmcv = curmcv = 0;
    if (dpy) {
        if (gc)
            XFreeGC(dpy, gc);
        XCloseDisplay(dpy);
    }
    dpy = NULL;
    gc = NULL;
}
