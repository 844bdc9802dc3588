#!/usr/bin/env python3
"""Stand-in for the SDK's backend server, for local runs and tests; it is not the real service.

    python3 stubs/backend.py [--port 18080] [--token-ttl 3600] [--files DIR]

POST .../user/login                   issues a token and a refresh token: {"token", "refreshToken"}
GET  .../user/refresh?refreshToken=R  swaps a known refresh token R for a new token: {"token"}; else 401
GET  /NAME                            the file NAME of --files DIR, as it is
any other request                     with a live "token" header: 200 and JSON echoing the method, path,
                                      body and the Self-Agent, Custom-UA and token headers; else 401
"""
import argparse
import json
import os
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

tokens = {}  # token -> time it expires
refresh_tokens = set()


def new_token():
    token = uuid.uuid4().hex
    tokens[token] = time.time() + args.token_ttl
    return token


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_request(self):
        url = urlparse(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        if url.path.endswith("/user/login"):
            refresh_token = uuid.uuid4().hex
            refresh_tokens.add(refresh_token)
            return self.answer(200, {"token": new_token(), "refreshToken": refresh_token})
        if url.path.endswith("/user/refresh"):
            if parse_qs(url.query).get("refreshToken", [""])[0] in refresh_tokens:
                return self.answer(200, {"token": new_token()})
            return self.answer(401, {"msg": "unknown refresh token"})
        file = os.path.join(args.files, os.path.basename(url.path)) if args.files else None
        if file and os.path.isfile(file):
            with open(file, "rb") as f:
                return self.answer(200, f.read(), "application/octet-stream")
        token = self.headers.get("token")
        if tokens.get(token, 0) < time.time():
            return self.answer(401, {"msg": "token missing or expired"})
        self.answer(200, {"method": self.command, "path": self.path, "body": body,
                          "Self-Agent": self.headers.get("Self-Agent"),
                          "Custom-UA": self.headers.get("Custom-UA"), "token": token})

    do_GET = do_POST = handle_request


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description="SDK backend stand-in")
    parser.add_argument("--port", type=int, default=18080)
    parser.add_argument("--token-ttl", type=float, default=3600, help="token lifetime in seconds")
    parser.add_argument("--files", help="folder whose files are served as they are")
    args = parser.parse_args()
    server = ThreadingHTTPServer(("localhost", args.port), Handler)
    print(f"backend stand-in on http://localhost:{args.port}", flush=True)
    server.serve_forever()
