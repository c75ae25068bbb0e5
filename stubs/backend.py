# Stand-in for the backend web service: POST /mailMessages gives the message a new guid,
# keeps it and answers it with 201. Argument: the port, 0 for any (printed first).
import json, sys, uuid
from http.server import BaseHTTPRequestHandler, HTTPServer

messages = {}

class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        message = json.loads(self.rfile.read(int(self.headers['Content-Length'])))
        message['guid'] = str(uuid.uuid4())
        messages[message['guid']] = message
        self.send_response(201)
        self.end_headers()
        self.wfile.write(json.dumps(message).encode())

server = HTTPServer(('localhost', int(sys.argv[1])), Handler)
print(server.server_port, flush=True)
server.serve_forever()
