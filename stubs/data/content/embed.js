// Stand-in for the Disqus embed script: shows the stand-in comment page of disqus_identifier in the thread.
var xhr = new XMLHttpRequest();
xhr.open('GET', 'disqus?id=' + encodeURIComponent(disqus_identifier));
xhr.onload = function() { document.getElementById('disqus_thread').innerHTML = xhr.responseText; };
xhr.send();
