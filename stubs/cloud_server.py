#!/usr/bin/env python3
"""Stand-in for the cloud file service that the SDK calls over HTTP.

Not the real service: a small in-memory replacement, for the tests and the example, that serves
the paths named in com.evbetro.common.ApiPathConsts and ApiV1PathConsts and the literal paths in
UserService, PacketService and ShareService, with the response shapes their callers parse.
Users, folders, files with their bytes and versions, the trash, collected, focused and recent
files, shares, groups, departments and each corp's shared folder live in memory. The data file
gives the accounts, departments and shares to start from; the rest comes from the calls.

    python3 stubs/cloud_server.py --port 8090 --data stubs/example-data.json [--packages DIR]

--packages names a folder of update packages (name_VERSION.zip for pages, and names holding
UCloudService-full for the resident service) served by the version and download paths.
It listens on 127.0.0.1 only.
"""
import argparse
import email.parser
import email.policy
import json
import os
import re
import secrets
import threading
import time
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

FILE, DIR = 1, 2
ALL_ACTIONS = (1 << 15) - 1          # every right up to "leave", see FileActionsUtils
READ_ACTIONS = 1 | 2 | 32            # read, read comments, download
SUFFIX_GROUPS = {1: {"doc", "docx", "wps", "txt"}, 2: {"xls", "xlsx", "et", "csv"},
                 3: {"ppt", "pptx", "dps"}, 4: {"pdf"}}
PAGE_PRODUCT, SOFTWARE_PRODUCT = "2", "1"   # UpdateConsts
SOFTWARE_NAME = "UCloudService-full"


class Failure(Exception):
    def __init__(self, code, message, status=400):
        super().__init__(message)
        self.code, self.message, self.status = code, message, status


class Cloud:
    def __init__(self, data, packages):
        self.lock = threading.RLock()
        self.token_seconds = data.get("tokenSeconds", 7200)
        self.max_packets = data.get("maxPackets", 10)
        self.packages = packages
        self.users, self.files, self.packets, self.departments = {}, {}, {}, {}
        self.access, self.refresh, self.links = {}, {}, {}
        self.corps = {}
        self.next_id = 1000
        for a in data.get("accounts", []):
            uid = str(a["userId"])
            self.users[uid] = dict(a, userId=uid, collected=set(), focused=set(), recent={})
            corp = a.get("corp")
            if corp and corp not in self.corps:
                pub = self.add_file(uid, "企业共享文件夹", DIR, 0, ("pub", corp))
                self.corps[corp] = {"id": len(self.corps) + 1, "pub": pub["id"], "rights": data.get("rights", {}).get(corp, [])}
        for d in data.get("departments", []):
            owner = str(d["members"][0])
            folder = self.add_file(owner, d["name"], DIR, 0, ("dept", d["id"]))
            self.departments[d["id"]] = dict(d, members=[str(m) for m in d["members"]], folder=folder["id"])
        for s in data.get("shares", []):
            owner = str(s["owner"])
            f = self.add_file(owner, s["name"], FILE, 0, ("user", owner), s.get("content", "").encode())
            f["sharedWith"] = {str(u) for u in s["with"]}

    # ---- files -------------------------------------------------------------------------------
    def add_file(self, uid, name, kind, parent, area, data=None, **extra):
        self.next_id += 1
        now = time.time()
        f = {"id": self.next_id, "name": name, "type": kind, "parent": parent, "owner": uid, "creator": uid,
             "ctime": now, "mtime": now, "area": area, "versions": [], "deleted": False,
             "sharedWith": set(), "roaming": False}
        f.update(extra)
        if kind == FILE:
            f["versions"].append({"ver": 1, "data": data or b"", "time": now, "committer": uid})
        self.files[f["id"]] = f
        return f

    def area_of(self, uid, folder_id):
        if int(folder_id or 0) == 0:
            return ("user", uid)
        return self.file(uid, folder_id, write=True)["area"]

    def file(self, uid, fid, write=False, deleted=False):
        f = self.files.get(int(fid))
        if f is None or f["deleted"] != deleted or not self.can_read(uid, f):
            raise Failure(404, "文件不存在")
        if write and not self.can_write(uid, f):
            raise Failure(403, "没有权限")
        return f

    def ancestors(self, f):
        while f is not None:
            yield f
            f = self.files.get(f["parent"])

    def can_write(self, uid, f):
        kind, key = f["area"]
        if kind == "user":
            return f["owner"] == uid
        if kind == "dept":
            return uid in self.departments[key]["members"]
        if kind == "packet":
            return uid in self.packets[key]["members"]
        return self.users[uid].get("corp") == key

    def can_read(self, uid, f):
        return self.can_write(uid, f) or any(uid in a["sharedWith"] for a in self.ancestors(f))

    def children(self, uid, parent, area=None):
        return [f for f in self.files.values() if not f["deleted"] and f["parent"] == int(parent or 0)
                and (area is None or f["area"] == area) and self.can_read(uid, f)]

    def size(self, f):
        return len(f["versions"][-1]["data"]) if f["versions"] else 0

    def used_space(self, uid):
        return sum(self.size(f) for f in self.files.values() if f["owner"] == uid and f["area"][0] == "user")

    def name_path(self, f):
        return "/云文档/" + "/".join(a["name"] for a in reversed(list(self.ancestors(f))))

    def marked(self, uid, kind):
        """The files, not deleted, in one of the user's sets: collected, focused or recent."""
        return [self.files[i] for i in self.users[uid][kind] if not self.files[i]["deleted"]]

    def touch(self, uid, f):
        self.users[uid]["recent"][f["id"]] = time.time()

    def info(self, uid, f, millis):
        scale = 1000 if millis else 1
        user = self.users[uid]
        owner = self.users.get(f["owner"], {})
        kind = f["area"][0]
        recent = user["recent"].get(f["id"], f["mtime"])
        roaming = any(a["roaming"] for a in self.ancestors(self.files.get(f["parent"])))
        shared = bool(f["sharedWith"])
        return {"fileId": f["id"], "name": f["name"], "type": f["type"], "size": self.size(f),
                "parent": f["parent"], "creator": int(f["creator"]), "owner": int(f["owner"]),
                "muserId": int(f["versions"][-1]["committer"] if f["versions"] else f["owner"]),
                "ctime": int(f["ctime"] * scale), "mtime": int(f["mtime"] * scale),
                "recentTime": int(recent * scale), "currentVersion": len(f["versions"]), "status": 1,
                "actions": ALL_ACTIONS if self.can_write(uid, f) else READ_ACTIONS,
                "isSharing": 1 if shared and f["owner"] == uid else 0,
                "joined": 1 if kind == "user" and f["owner"] != uid else 0,
                "belongDepartment": 1 if kind == "dept" else 0, "belongPacket": 1 if kind == "packet" else 0,
                "belongEnterprisePub": 1 if kind == "pub" else 0, "rootRoamingMark": 1 if roaming else 0,
                "ownerName": owner.get("name"), "path": self.name_path(f),
                "enterpriseId": self.corps[user["corp"]]["id"] if user.get("corp") else 0}

    @staticmethod
    def suffix_ok(f, code):
        code = int(code or 0)
        return code == 0 or f["type"] == DIR or f["name"].rsplit(".", 1)[-1].lower() in SUFFIX_GROUPS.get(code, set())

    @staticmethod
    def ordered(files, field=None, ascending=False):
        field = (field or "mtime").lower()
        key = {"name": lambda f: f["name"], "size": lambda f: f["size"], "ctime": lambda f: f["ctime"]}.get(
            field, lambda f: f["mtime"])
        return sorted(files, key=key, reverse=not ascending)

    def listing(self, uid, files, millis, q=None):
        q = q or {}
        infos = [self.info(uid, f, millis) for f in files if self.suffix_ok(f, q.get("suffixFilterCode"))]
        return self.ordered(infos, q.get("sortField"), bool(q.get("sortWay")))

    @staticmethod
    def page(items, num, size):
        num, size = max(int(num or 1), 1), int(size or 10)
        pages = (len(items) + size - 1) // size
        return {"pageNum": num, "pageSize": size, "total": len(items), "pages": pages,
                "list": items[(num - 1) * size:num * size]}

    @staticmethod
    def pull(items, start, limit):
        start, limit = int(start or 0), int(limit or 30)
        return items[start:start + limit], start + limit


class Handler(BaseHTTPRequestHandler):
    cloud = None
    routes = []

    def log_message(self, fmt, *args):
        pass

    # ---- plumbing ----------------------------------------------------------------------------
    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def do_DELETE(self):
        self.dispatch("DELETE")

    def dispatch(self, method):
        url = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        self.body = self.rfile.read(length) if length else b""
        self.upload = None
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("application/x-www-form-urlencoded"):
            q.update({k: v[-1] for k, v in parse_qs(self.body.decode(), keep_blank_values=True).items()})
        elif ctype.startswith("multipart/form-data"):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + self.body)
            for part in msg.iter_parts():
                if part.get_filename() is not None:
                    self.upload = part.get_payload(decode=True) or b""
                else:
                    q[part.get_param("name", header="content-disposition")] = part.get_content()
        self.set_cookies = []
        for verb, pattern, style, auth, fn in self.routes:
            m = re.fullmatch(pattern, url.path)
            if m and verb == method:
                try:
                    with self.cloud.lock:
                        uid = self.authenticate() if auth else None
                        result = fn(self, uid, q, *m.groups())
                except Failure as e:
                    return self.fail(style, e)
                return self.answer(style, result)
        self.send_body(404, b"not found", "text/plain")

    def authenticate(self):
        cookies = SimpleCookie(self.headers.get("Cookie", ""))
        access = cookies["access_token"].value if "access_token" in cookies else ""
        refresh = cookies["refresh_token"].value if "refresh_token" in cookies else ""
        entry = self.cloud.access.get(access)
        if entry and entry[1] > time.time():
            return entry[0]
        uid = self.cloud.refresh.get(refresh)
        if uid is None:
            raise Failure(207, "登录已失效", status=401)
        self.issue_tokens(uid, refresh)
        return uid

    def issue_tokens(self, uid, refresh=None):
        access = secrets.token_hex(16)
        self.cloud.access[access] = (uid, time.time() + self.cloud.token_seconds)
        if refresh is None:
            refresh = secrets.token_hex(16)
            self.cloud.refresh[refresh] = uid
        self.set_cookies = ["access_token=%s; Path=/" % access, "refresh_token=%s; Path=/" % refresh]

    def answer(self, style, result):
        if style == "raw":
            return self.send_body(200, result[0], result[1])
        if style == "legacy":
            result = {} if result is LOGGED_OUT else {"success": True, "data": result}
        if style in ("v1", "user") and isinstance(result, str):
            return self.send_body(200, result.encode(), "text/plain")
        body = b"" if result is None else json.dumps(result, ensure_ascii=False).encode()
        self.send_body(200, body, "application/json")

    def fail(self, style, e):
        if e.status == 401 or style in ("v1", "user", "raw"):
            body = {"code": e.code, "msg": e.message}
            return self.send_body(e.status, json.dumps(body, ensure_ascii=False).encode(), "application/json")
        body = {"success": False, "code": e.code, "message": e.message}
        self.send_body(200, json.dumps(body, ensure_ascii=False).encode(), "application/json")

    def send_body(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype + ("; charset=utf-8" if ctype != "application/octet-stream" else ""))
        self.send_header("Content-Length", str(len(body)))
        for c in self.set_cookies:
            self.send_header("Set-Cookie", c)
        self.end_headers()
        self.wfile.write(body)

    def json_body(self):
        return json.loads(self.body or b"{}")

    def link(self, f, ver, kind):
        key = secrets.token_hex(12)
        self.cloud.links[key] = (f["id"], ver)
        host, port = self.server.server_address[:2]
        return "http://%s:%d/%s/%s" % (host, port, kind, key)


LOGGED_OUT = object()


def route(verb, pattern, style, auth=True):
    def register(fn):
        Handler.routes.append((verb, pattern, style, auth, fn))
        return fn
    return register


def user_json(user):
    return {"userId": user["userId"], "name": user["name"], "corp": user.get("corp")}


# ---- sign-in and account ---------------------------------------------------------------------
@route("POST", r"/sso/login", "user", auth=False)
def login(h, _, q):
    form = {k: v[-1] for k, v in parse_qs(h.body.decode()).items()}   # never from the URL
    user = next((u for u in h.cloud.users.values() if u["account"] == form.get("id")), None)
    if user is None or user["password"] != form.get("password"):
        raise Failure(401, "帐号或密码错误", status=401)
    h.issue_tokens(user["userId"])
    return user_json(user)


@route("GET", r"/sso/logout", "legacy")
def logout(h, uid, q):
    cookies = SimpleCookie(h.headers.get("Cookie", ""))
    for name, store in (("access_token", h.cloud.access), ("refresh_token", h.cloud.refresh)):
        if name in cookies:
            store.pop(cookies[name].value, None)
    h.set_cookies = []
    return LOGGED_OUT


@route("GET", r"/auth/api/userinfo", "user")
def userinfo(h, uid, q):
    return user_json(h.cloud.users[uid])


@route("GET", r"/auth/api/union/accounts", "user")
def union_accounts(h, uid, q):
    union = h.cloud.users[uid].get("union")
    return [{"userId": u["userId"], "name": u["name"]} for u in h.cloud.users.values()
            if u["userId"] == uid or (union and u.get("union") == union)]


@route("GET", r"/auth/api/corp/getRole", "user")
def corp_role(h, uid, q):
    user = h.cloud.users[uid]
    if not user.get("corp"):
        raise Failure(404, "不在企业中", status=404)
    return json.dumps(user.get("corpRole", "member"))


@route("GET", r"/epdrive/api/v1/corp/product/member/rights", "v1")
def member_rights(h, uid, q):
    corp = h.cloud.users[uid].get("corp")
    rights = h.cloud.corps[corp]["rights"] if corp else []
    return [{"rightsKey": r["rightsKey"], "corpRightsRepDetail": r} for r in rights]


# ---- legacy lists ----------------------------------------------------------------------------
@route("GET", r"/api/file/recent", "legacy")
def recent_legacy(h, uid, q):
    c = h.cloud
    files = c.marked(uid, "recent")
    return {"files": sorted((c.info(uid, f, False) for f in files), key=lambda f: -f["recentTime"])[:int(q.get("limit") or 10)]}


@route("GET", r"/api/file/list", "legacy")
def file_list(h, uid, q):
    c = h.cloud
    folder = int(q.get("folderId") or 0)
    if folder:
        c.file(uid, folder)
    files = c.listing(uid, c.children(uid, folder, None if folder else ("user", uid)), False)
    size = int(q.get("pageSize") or 10)
    start = max(int(q.get("page") or 0), 0) * size
    return {"fileArr": files[start:start + size]}


@route("GET", r"/api/file/collect/list", "legacy")
def collected_legacy(h, uid, q):
    c = h.cloud
    return {"list": c.listing(uid, c.marked(uid, "collected"), False)}


@route("GET", r"/api/file/focus/list", "legacy")
def focused_legacy(h, uid, q):
    c = h.cloud
    return {"list": c.listing(uid, c.marked(uid, "focused"), False)}


def my_shares(c, uid):
    return [f for f in c.files.values() if not f["deleted"] and f["owner"] == uid and f["sharedWith"]]


def joined_shares(c, uid):
    return [f for f in c.files.values() if not f["deleted"] and uid in f["sharedWith"]]


@route("GET", r"/api/share/mine", "legacy")
def shared_legacy(h, uid, q):
    return {"fileArr": h.cloud.listing(uid, my_shares(h.cloud, uid), False)}


@route("GET", r"/api/share/joined", "legacy")
def joined_legacy(h, uid, q):
    return {"fileArr": h.cloud.listing(uid, joined_shares(h.cloud, uid), False)}


def my_packets(c, uid):
    return [p for p in c.packets.values() if uid in p["members"]]


@route("GET", r"/api/packet/joined", "legacy")
def packets_legacy(h, uid, q):
    return [{"id": p["id"], "name": p["name"], "info": p["info"]} for p in my_packets(h.cloud, uid)]


def department_folders(c, uid):
    return [c.files[d["folder"]] for d in c.departments.values() if uid in d["members"]]


@route("GET", r"/api/department/folders", "legacy")
def departments_legacy(h, uid, q):
    return {"list": h.cloud.listing(uid, department_folders(h.cloud, uid), False)}


@route("GET", r"/api/file/versions", "legacy")
def versions(h, uid, q):
    c = h.cloud
    f = c.file(uid, q.get("fid"))
    return {"verArr": [{"id": "%d_%d" % (f["id"], v["ver"]), "fileId": f["id"], "ver": v["ver"],
                        "fileSize": len(v["data"]), "createTime": int(v["time"] * 1000),
                        "committerId": int(v["committer"]), "committerName": c.users[v["committer"]]["name"]}
                       for v in reversed(f["versions"])]}


# ---- file operations -------------------------------------------------------------------------
def set_member(h, uid, q, attr, add):
    f = h.cloud.file(uid, q.get("fileId"))
    getattr(h.cloud.users[uid][attr], "add" if add else "discard")(f["id"])


@route("POST", r"/api/file/collect", "legacy")
def collect(h, uid, q):
    set_member(h, uid, q, "collected", True)


@route("DELETE", r"/api/file/collect", "legacy")
def cancel_collect(h, uid, q):
    set_member(h, uid, q, "collected", False)


@route("POST", r"/api/file/focus", "legacy")
def focus(h, uid, q):
    set_member(h, uid, q, "focused", True)


@route("DELETE", r"/api/file/focus", "legacy")
def cancel_focus(h, uid, q):
    set_member(h, uid, q, "focused", False)


def check_name(c, uid, parent, area, name, kind):
    if not name or re.search(r'[/\\|:"<>?*]', name):
        raise Failure(110, "文件名不合法")
    for f in c.children(uid, parent, area):
        if f["name"] == name and f["type"] == kind:
            raise Failure(109, "同名文件已存在")


@route("POST", r"/api/file/rename", "legacy")
def rename(h, uid, q):
    c = h.cloud
    f = c.file(uid, q.get("fid"), write=True)
    check_name(c, uid, f["parent"], f["area"], q.get("newName"), f["type"])
    f["name"], f["mtime"] = q["newName"], time.time()
    return c.info(uid, f, False)


def trash_type(f):
    return {"user": 1, "dept": 2, "packet": 3}.get(f["area"][0], 1)


@route("DELETE", r"/api/file/delete", "legacy")
def delete(h, uid, q):
    f = h.cloud.file(uid, q.get("fid"), write=True)
    f.update(deleted=True, deletedBy=uid, deletedAt=time.time())


@route("GET", r"/api/file/removeAccess", "legacy")
def remove_access(h, uid, q):
    f = h.cloud.file(uid, q.get("fid"))
    h.cloud.users[uid]["recent"].pop(f["id"], None)


@route("GET", r"/api/file/leave", "legacy")
def leave(h, uid, q):
    f = h.cloud.file(uid, q.get("fid"))
    if uid not in f["sharedWith"]:
        raise Failure(403, "只能离开共享给我的文件")
    f["sharedWith"].discard(uid)


@route("POST", r"/api/file/download", "legacy")
def download(h, uid, q):
    f = h.cloud.file(uid, q.get("fileIds", "").split(",")[0])
    if f["type"] != FILE:
        raise Failure(400, "文件夹不能下载")
    h.cloud.touch(uid, f)
    return h.link(f, len(f["versions"]), "dl")


@route("POST", r"/api/file/preview", "legacy")
def preview(h, uid, q):
    body = h.json_body()
    f = h.cloud.file(uid, body.get("fileId"))
    ver = int(body.get("version") or len(f["versions"]))
    if not 1 <= ver <= len(f["versions"]):
        raise Failure(404, "版本不存在")
    h.cloud.touch(uid, f)
    return h.link(f, ver, "preview")


@route("GET", r"/(?:dl|preview)/(\w+)", "raw", auth=False)
def serve_bytes(h, uid, q, key):
    fid, ver = h.cloud.links.get(key, (None, None))
    if fid is None:
        raise Failure(404, "链接不存在", status=404)
    return h.cloud.files[fid]["versions"][ver - 1]["data"], "application/octet-stream"


def check_space(c, uid, size, replaced=None):
    free = c.users[uid].get("space", 1 << 30) - c.used_space(uid) + (c.size(replaced) if replaced else 0)
    if int(size) > free:
        raise Failure(150, "空间不足")


@route("GET", r"/api/file/checkUploadAuth", "legacy")
def check_upload_auth(h, uid, q):
    c = h.cloud
    c.area_of(uid, q.get("folderId"))
    existing = int(q.get("fileId") or 0)
    check_space(c, uid, q.get("fileSize"), c.file(uid, existing, write=True) if existing else None)


@route("GET", r"/api/file/checkRemainSpace", "legacy")
def check_remain_space(h, uid, q):
    c = h.cloud
    check_space(c, uid, q.get("fileSize"), c.file(uid, q.get("fileId"), write=True))


@route("POST", r"/api/file/upload", "legacy")
def upload(h, uid, q):
    c = h.cloud
    data = h.upload if h.upload is not None else b""
    existing = int(q.get("fileId") or 0)
    if existing:
        f = c.file(uid, existing, write=True)
        check_space(c, uid, len(data), f)
        f["versions"].append({"ver": len(f["versions"]) + 1, "data": data, "time": time.time(), "committer": uid})
        f["mtime"] = time.time()
    else:
        folder = int(q.get("folderId") or 0)
        area = c.area_of(uid, folder)
        check_name(c, uid, folder, area, q.get("fileName"), FILE)
        check_space(c, uid, len(data))
        f = c.add_file(uid, q["fileName"], FILE, folder, area, data)
    c.touch(uid, f)
    body = {"fileId": f["id"], "name": f["name"], "currentVersion": len(f["versions"])}
    return {"appResponseData": json.dumps({"body": json.dumps(body, ensure_ascii=False)}, ensure_ascii=False)}


@route("POST", r"/api/file/createByTemplate", "legacy")
def create_by_template(h, uid, q):
    c = h.cloud
    folder = int(q.get("parentFolderId") or 0)
    area = c.area_of(uid, folder)
    check_name(c, uid, folder, area, q.get("fileName"), FILE)
    f = c.add_file(uid, q["fileName"], FILE, folder, area, templateId=q.get("templateId"))
    c.touch(uid, f)
    return c.info(uid, f, False)


@route("POST", r"/api/file/createFolder", "legacy")
def create_folder(h, uid, q):
    c = h.cloud
    folder = int(q.get("parentId") or 0)
    area = c.area_of(uid, folder)
    check_name(c, uid, folder, area, q.get("fileName"), DIR)
    f = c.add_file(uid, q["fileName"], DIR, folder, area, roaming=q.get("roaming") == "1")
    return c.info(uid, f, False)


@route("GET", r"/api/file/info/(\d+)", "legacy")
def file_info(h, uid, q, fid):
    return h.cloud.info(uid, h.cloud.file(uid, fid), False)


@route("GET", r"/api/file/infoWithAction", "legacy")
def file_info_with_action(h, uid, q):
    c = h.cloud
    f = c.file(uid, q.get("fid"))
    c.touch(uid, f)
    return c.info(uid, f, False)


# ---- paged lists (v1) ------------------------------------------------------------------------
@route("POST", r"/epdrive/api/v1/file/children", "v1")
def children_page(h, uid, q):
    c, body = h.cloud, h.json_body()
    folder = int(body.get("parentId") or 0)
    if folder:
        c.file(uid, folder)
    files = c.listing(uid, c.children(uid, folder, None if folder else ("user", uid)), True, body)
    return c.page(files, body.get("page"), body.get("pageSize"))


@route("POST", r"/epdrive/api/v1/share/mine", "v1")
def shared_page(h, uid, q):
    c, body = h.cloud, h.json_body()
    return c.page(c.listing(uid, my_shares(c, uid), True, body), body.get("page"), body.get("pageSize"))


@route("POST", r"/epdrive/api/v1/share/joined", "v1")
def joined_page(h, uid, q):
    c, body = h.cloud, h.json_body()
    infos = c.listing(uid, joined_shares(c, uid), True, body)
    items, nxt = c.pull(infos, body.get("nextMark"), body.get("limit"))
    return {"fileArr": items, "nextMark": str(nxt) if nxt < len(infos) else None}


@route("POST", r"/epdrive/api/v1/focus/list", "v1")
def focused_page(h, uid, q):
    c, body = h.cloud, h.json_body()
    files = c.marked(uid, "focused")
    items, nxt = c.pull(c.listing(uid, files, True, body), body.get("fromIndex"), body.get("limit"))
    return {"files": items, "fromIndex": nxt}


@route("GET", r"/epdrive/api/v1/file/recent", "v1")
def recent_page(h, uid, q):
    c = h.cloud
    files = c.marked(uid, "recent")
    infos = sorted(c.listing(uid, files, True, q), key=lambda f: -f["recentTime"])
    items, nxt = c.pull(infos, q.get("fromIndex"), q.get("limit"))
    return {"fileList": items, "fromIndex": nxt}


@route("POST", r"/epdrive/api/v1/department/joined", "v1")
def departments_page(h, uid, q):
    c, body = h.cloud, h.json_body()
    items, nxt = c.pull(c.listing(uid, department_folders(c, uid), True, {"sortField": "name", "sortWay": True}),
                        body.get("fromIndex"), body.get("limit"))
    return {"departmentFolderList": items, "fromIndex": nxt}


@route("POST", r"/epdrive/api/v1/packet/joined", "v1")
def packets_page(h, uid, q):
    c, body = h.cloud, h.json_body()
    folders = [c.files[p["folder"]] for p in my_packets(c, uid)]
    return c.page(c.listing(uid, folders, True), body.get("page"), body.get("pageSize"))


@route("POST", r"/epdrive/api/v1/packet/create", "v1")
def create_packet(h, uid, q):
    c = h.cloud
    if not q.get("name"):
        raise Failure(110, "群组名称不能为空")
    if len(my_packets(c, uid)) >= c.max_packets:
        raise Failure(120, "群组数量已达上限")
    pid = len(c.packets) + 1
    folder = c.add_file(uid, q["name"], DIR, 0, ("packet", pid))
    c.packets[pid] = {"id": pid, "name": q["name"], "info": q.get("info") or "", "members": {uid}, "folder": folder["id"]}
    return {"id": pid, "name": q["name"], "info": q.get("info") or ""}


@route("GET", r"/epdrive/api/v1/packet/prePacketAdd", "v1")
def pre_packet_add(h, uid, q):
    joined = len(my_packets(h.cloud, uid))
    return {"canAdd": joined < h.cloud.max_packets, "joined": joined, "limit": h.cloud.max_packets}


@route("POST", r"/epdrive/api/v1/trash/list", "v1")
def trash_page(h, uid, q):
    c, body = h.cloud, h.json_body()
    kind = int(body.get("trashType") or 1)
    files = [f for f in c.files.values() if f["deleted"] and f.get("deletedBy") == uid and trash_type(f) == kind]
    return c.page(c.listing(uid, files, True, body), body.get("pageNum"), body.get("pageSize"))


@route("POST", r"/epdrive/api/v1/file/search", "v1")
def search(h, uid, q):
    c, body = h.cloud, h.json_body()
    key = (body.get("key") or "").lower()
    kind = int(body.get("type") or 0)
    parent = int(body.get("parentId") or 0)
    found = [f for f in c.files.values() if not f["deleted"] and c.can_read(uid, f) and key in f["name"].lower()
             and kind in (0, f["type"]) and (parent == 0 or any(a["id"] == parent for a in c.ancestors(c.files.get(f["parent"]))))
             and c.suffix_ok(f, body.get("suffixFilterCode"))]
    infos = c.ordered([c.info(uid, f, True) for f in found], "mtime", body.get("reverse") is False)
    items, nxt = c.pull(infos, body.get("nextMark"), body.get("limit"))
    return {"list": items, "nextMark": str(nxt) if nxt < len(infos) else None}


@route("GET", r"/epdrive/api/v1/file/nameExists", "v1")
def name_exists(h, uid, q):
    c = h.cloud
    folder = int(q.get("folderId") or 0)
    names = [f["name"] for f in c.children(uid, folder, c.area_of(uid, folder))]
    return "true" if q.get("name") in names else "false"


@route("GET", r"/epdrive/api/v1/file/byName", "v1")
def by_name(h, uid, q):
    c = h.cloud
    folder = int(q.get("folderId") or 0)
    found = [f for f in c.children(uid, folder, c.area_of(uid, folder)) if f["name"] == q.get("name")]
    return {"fileId": found[0]["id"], "name": found[0]["name"]} if found else None


@route("GET", r"/epdrive/api/v1/enterprise/pub", "v1")
def enterprise_pub(h, uid, q):
    corp = h.cloud.users[uid].get("corp")
    if not corp:
        raise Failure(404, "不在企业中", status=404)
    return h.cloud.info(uid, h.cloud.files[h.cloud.corps[corp]["pub"]], True)


@route("POST", r"/epdrive/api/v1/file/path", "v1")
def file_path(h, uid, q):
    c = h.cloud
    ids = [int(i) for i in h.json_body()]
    return [{"fileId": i, "namePath": c.name_path(c.files[i])} for i in ids
            if i in c.files and c.can_read(uid, c.files[i])]


@route("GET", r"/epdrive/api/v1/share/canManipulate/(\d+)", "v1")
def can_manipulate_share(h, uid, q, fid):
    return "1" if h.cloud.file(uid, fid)["owner"] == uid else "0"


# ---- update packages -------------------------------------------------------------------------
def package_list(c, product):
    """Each package file's product id, version, name and size, read off the folder."""
    found = []
    for name in sorted(os.listdir(c.packages)) if c.packages else []:
        m = re.fullmatch(r"(.+)_(\d+(?:\.\d+)*)\.(zip|exe)", name)
        if m:
            kind = SOFTWARE_PRODUCT if SOFTWARE_NAME in name else PAGE_PRODUCT
            if kind == product:
                found.append({"productId": kind, "version": m.group(2), "filename": name,
                              "fileSize": os.path.getsize(os.path.join(c.packages, name))})
    return found


def version_key(v):
    return [int(p) for p in v.split(".")]


@route("GET", r"/api/software/versions", "legacy", auth=False)
def software_versions(h, uid, q):
    found = package_list(h.cloud, q.get("productId"))
    if q.get("version"):
        found = [p for p in found if p["version"] == q["version"]]
    elif q.get("effectVersion"):
        major = q["effectVersion"].split(".")[0]
        found = [p for p in found if p["version"].split(".")[0] == major]
    return sorted(found, key=lambda p: version_key(p["version"]), reverse=True)


@route("GET", r"/api/software/download", "raw", auth=False)
def software_download(h, uid, q):
    for p in package_list(h.cloud, q.get("productId")):
        if p["version"] == q.get("version"):
            with open(os.path.join(h.cloud.packages, p["filename"]), "rb") as f:
                return f.read(), "application/octet-stream"
    raise Failure(404, "版本不存在", status=404)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, required=True)
    parser.add_argument("--data", required=True)
    parser.add_argument("--packages")
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.cloud = Cloud(json.load(f), args.packages)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("cloud stand-in listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
