// Stand-in for the Telnetro web reading engine (a renderer, not available here): it speaks the native bridge's
// envelope protocol, forwards console output, and answers every request with an error, since it renders nothing.
(function () {
  var nextId = 1;
  var flushed = false;

  function send(envelope) {
    if (window.__telnetroAndroid) window.__telnetroAndroid.handleMessage(JSON.stringify(envelope));
  }

  function notify(data) {
    send({ id: nextId++, type: "NOTIFICATION", data: data, channel: "CONSOLE" });
  }

  ["log", "info", "warn", "error", "debug"].forEach(function (level) {
    var original = console[level];
    console[level] = function () {
      var text = Array.prototype.join.call(arguments, " ");
      notify({ type: "IConsoleNotification", logType: level, message: text });
      if (original) original.apply(console, arguments);
    };
  });

  // Envelopes from native: requests get an error response; notifications are taken and ignored.
  window.__telnetroHandleIncomingMessage = function (envelope) {
    if (envelope.type === "REQUEST") {
      send({
        id: envelope.id,
        type: "RESPONSE_ERROR",
        channel: envelope.channel,
        data: {
          type: "INativeBridgeErrorResponse",
          errorType: "notSupported",
          message: "The stand-in web engine cannot handle " + (envelope.data && envelope.data.type)
        }
      });
    }
  };

  window.__telnetroBridgeFlushed = function () { flushed = true; };

  window.__telnetroSetBlocked = function (blocked) {
    document.getElementById("blocked").style.display = blocked ? "block" : "none";
  };

  send({ id: 0, type: "BRIDGE_READY", data: { type: "IChannelReadyNotification" } });
})();
